package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsExpressionTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Dialog panel for editing and creating Custom data validation rules.
 * 
 */
public class DataValidationCustomEditPanel extends DataValidationEditPanel {
   private static WAdminResource bundle = new WAdminResource(DataValidationCustomEditPanel.class);

   /**
    * Rule Name label
    * 
    */
   protected JLabel m_lblName;
   
   /**
    * Text field where the name of the rule is entered
    * 
    */
   protected WATextField m_txtName;
   
   /**
    * Condition label
    * 
    */
   protected JLabel m_lblCondition;
   
   /**
    * Text field where the condition of the rule is entered
    * 
    */
   protected WsExpressionTextField m_expCondition;
   
   /**
    * Panel for TRUE group box
    * 
    */
   protected JPanel m_pnlTrue;
   
   /**
    * Table viewer for the TRUE assignments
    * 
    */
   protected DataValidationTableViewer m_tblTrue;
   
   /**
    * TableModel for the TRUE assignments
    * 
    */
   protected DataValidationCustomAssignTableModel m_tblTrueModel;
   
   /**
    * Checkbox for if the TRUE condition throws an exception
    * 
    */
   protected JCheckBox m_chkTrueException;
   
   /**
    * Action label
    * 
    */
   protected JLabel m_lblTrueAction;
   
   /**
    * Combo box for the action associated with the TRUE case
    * 
    */
   protected WAComboBox m_cmbTrueAction;
   
   /**
    * Panel for FALSE group box
    * 
    */
   protected JPanel m_pnlFalse;
   
   /**
    * Table viewer for the FALSE assignments
    * 
    */
   protected DataValidationTableViewer m_tblFalse;
   
   /**
    * TableModel for the FALSE assignments
    * 
    */
   protected DataValidationCustomAssignTableModel m_tblFalseModel;
   
   /**
    * Checkbox for if the FALSE condition throws an exception
    * 
    */
   protected JCheckBox m_chkFalseException;
   
   /**
    * Action label
    * 
    */
   protected JLabel m_lblFalseAction;
   
   /**
    * Combo box for the action associated with the FALSE case
    */
   protected WAComboBox m_cmbFalseAction;
   
   /**
    * The list of values associated with a rule
    * 
    */
   protected List m_rowValues;
   
   /**
    * TableModel where the rules are stored
    * 
    */
   protected DataValidationCustomTableModel m_tableModel;
   
   /**
    * Metadata handler of the rules table model
    * 
    */
   protected DataValidationMetadataHandler m_handler;
   
   /**
    * Classifier map passed to the assignment tables
    * 
    */
   protected ClassifierMap m_classifierMap;
   
   /*
    * The list of possible actions to be associated with the Custom validation
    * rules.
    */
   protected List m_actionList;

   /**
    * Help topic registered by the constructor for this dialog.
    */
   static final String HELP_ID = "custom_validation_win";

   
   /**
    * Instantiate the edit panel
    * 
    * @param  classifierMap
    * @param  tableModel    The data validation table model where the 
    *    validation rules are to be stored
    * @param  rowValues     The validation rule to be edited
    */
   public DataValidationCustomEditPanel(ClassifierMap classifierMap, 
                                        DataValidationTableModel tableModel, 
                                        List rowValues)
   {
      // The table model must be a DataValidationCustomTableModel; any other
      // DataValidationTableModel fails this cast with a ClassCastException.
      super();
      m_classifierMap = classifierMap;
      m_tableModel    = (DataValidationCustomTableModel) tableModel;
      // The handler and row values must be set before initialize(), because initialize() reads the
      // handler's target table and the row's assignment lists.
      m_handler       = m_tableModel.getHandler();
      m_rowValues     = rowValues;
      initialize();
      setHelpTopic( HELP_ID );
   }

   /**
    * Initialize the swing components
    * 
    */
   protected void initialize()
   {
      super.initialize();
      
      m_txtName = new WATextField();
      m_txtName.setToolTipText(bundle.getString("DataValidationEditPanel.Name.tooltip.txt"));  // NOI18N
      // Caps rule names at 60 characters.
      m_txtName.setMaxCharacters(60);
      
      m_lblName = new JLabel(bundle.getString("DataValidationEditPanel.Name.label.txt"));  // NOI18N
      m_lblName.setLabelFor(m_txtName);
      // The mnemonic is the first character of the resource string, so that string must not be
      // empty.
      m_lblName.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Name.mnem").charAt(0));  // NOI18N

      //
      // Initialize the condition swing components
      // 
      m_expCondition = new WsExpressionTextField( m_handler.getTargetTable(), "");              //NOI18N
      m_expCondition.setToolTipText(bundle.getString("DataValidationEditPanel.Condition.tooltip.txt"));  // NOI18N
      m_lblCondition = new JLabel(bundle.getString("DataValidationEditPanel.Condition.label.txt"));  // NOI18N
      m_lblCondition.setLabelFor(m_expCondition);
      m_lblCondition.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Condition.mnem").charAt(0));  // NOI18N
      
      //
      // Initialize the TRUE side swing components
      //
      m_pnlTrue = new JPanel();
      TitledBorder trueBorder = BorderFactory.createTitledBorder(bundle.getString("DataValidationEditPanel.TrueBox.label.txt")); // NOI18N
      m_pnlTrue.setBorder(trueBorder);
      m_tblTrue = new DataValidationTableViewer();
      // Index 1 of each handler index pair is the TRUE branch and index 0 is the FALSE branch.
      // This holds for the assignment, exception and action indices alike. The row must hold a
      // List at this position.
      List trueRows = (List) m_rowValues.get(m_handler.getAssignIndex()[1]);
      m_tblTrueModel = new DataValidationCustomAssignTableModel("TRUE", trueRows); // NOI18N
      m_tblTrueModel.setHandler(m_tableModel.getHandler());
      m_tblTrue.setupViewer("TRUE", m_tblTrueModel); // NOI18N
      Dimension dim = m_tblTrue.getPreferredSize();
      // Fixes the preferred height at 150. The FALSE table is given this same Dimension further
      // down, so both tables request the same size.
      dim.setSize(dim.getWidth(), 150);
      m_tblTrue.setPreferredSize(dim);

      m_chkTrueException = new JCheckBox(bundle.getString("DataValidationEditPanel.Exception.label.txt"));  // NOI18N
      m_chkTrueException.setToolTipText(bundle.getString("DataValidationEditPanel.Exception.tooltip.txt"));  // NOI18N
      m_chkTrueException.setMnemonic(bundle.getString("DataValidationEditPanel.Exception.mnem").charAt(0));  // NOI18N

      m_cmbTrueAction = new WAComboBox();
      m_cmbTrueAction.setToolTipText(bundle.getString("DataValidationEditPanel.Custom.Action.tooltip.txt"));  // NOI18N
      m_lblTrueAction = new JLabel(bundle.getString("DataValidationEditPanel.Custom.Action.label.txt"));  // NOI18N
      m_lblTrueAction.setLabelFor(m_cmbTrueAction);
      m_lblTrueAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Custom.Action.mnem").charAt(0));  // NOI18N
       
      //
      // Initialize the FALSE side swing comonents
      //
      m_pnlFalse = new JPanel();
      TitledBorder falseBorder = BorderFactory.createTitledBorder(bundle.getString("DataValidationEditPanel.FalseBox.label.txt")); // NOI18N
      m_pnlFalse.setBorder(falseBorder);

      m_tblFalse = new DataValidationTableViewer();
      List falseRows = (List) m_rowValues.get(m_handler.getAssignIndex()[0]);
      m_tblFalseModel = new DataValidationCustomAssignTableModel("FALSE", falseRows); // NOI18N
      m_tblFalseModel.setHandler(m_tableModel.getHandler());
      m_tblFalse.setupViewer("FALSE", m_tblFalseModel); // NOI18N
      // The FALSE viewer uses the "2" mnemonic keys so that its New, Edit and Delete buttons can
      // take shortcuts distinct from the TRUE viewer's buttons in the same dialog.
      m_tblFalse.setNewButtonMnemonic(bundle.getString("DataValidationTableViewer.NewButton2.mnem").charAt(0));    // NOI18N
      m_tblFalse.setEditButtonMnemonic(bundle.getString("DataValidationTableViewer.EditButton2.mnem").charAt(0));      // NOI18N
      m_tblFalse.setDeleteButtonMnemonic(bundle.getString("DataValidationTableViewer.DeleteButton2.mnem").charAt(0));   // NOI18N

      m_tblFalse.setPreferredSize(dim);

      m_chkFalseException = new JCheckBox(bundle.getString("DataValidationEditPanel.Exception.label.txt"));  // NOI18N
      m_chkFalseException.setToolTipText(bundle.getString("DataValidationEditPanel.Exception.tooltip.txt"));  // NOI18N
      // Same reason as the viewer buttons: the FALSE checkbox and action label read the "2"
      // mnemonic keys.
      m_chkFalseException.setMnemonic(bundle.getString("DataValidationEditPanel.Exception2.mnem").charAt(0));  // NOI18N

      m_cmbFalseAction = new WAComboBox();
      m_cmbFalseAction.setToolTipText(bundle.getString("DataValidationEditPanel.Custom.Action.tooltip.txt"));  // NOI18N
      m_lblFalseAction = new JLabel(bundle.getString("DataValidationEditPanel.Custom.Action.label.txt"));  // NOI18N
      m_lblFalseAction.setLabelFor(m_cmbFalseAction);
      m_lblFalseAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Custom.Action2.mnem").charAt(0));  // NOI18N

      //
      // Start populating the panel
      //
      this.setLayout(new GridBagLayout());
      
      //
      // Add the rule name
      //
      this.add(m_lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE , new Insets(0, 0, 0, 5), 0, 0));
      // The name and condition fields span columns 1 and 2 and take all extra horizontal space;
      // the labels in column 0 keep their natural width.
      this.add(m_txtName, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(0, 0, 0, 0), 0, 0));
      
      //
      // Add the condition
      //
      this.add(m_lblCondition, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE , new Insets(5, 0, 0, 5), 0, 0));
      this.add(m_expCondition, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(5, 0, 0, 0), 0, 0));
      
      //
      // Add TRUE side group box
      //
      m_pnlTrue.setLayout(new GridBagLayout());
      
      //
      // Add TRUE assignment table
      //
      m_pnlTrue.add(m_tblTrue, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH , new Insets(5, 0, 0, 5), 0, 0));
      
      //
      // Add the exception checkbox
      //
      m_pnlTrue.add(m_chkTrueException, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(5, 0, 0, 5), 0, 0));
      
      //
      // Add the action label and combo box
      //
      m_pnlTrue.add(m_lblTrueAction, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE , new Insets(5, 0, 0, 5), 0, 0));
      m_pnlTrue.add(m_cmbTrueAction, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(5, 0, 0, 0), 0, 0));
      
      // Rows 2 and 3 hold the TRUE and FALSE group boxes across all three columns. Both have a
      // vertical weight of 1.0, so extra height is split evenly between them.
      this.add(m_pnlTrue, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH , new Insets(5, 0, 0, 5), 0, 0));

      //
      // Add FALSE side group box
      //
      m_pnlFalse.setLayout(new GridBagLayout());
      
      //
      // Add FALSE assignment table
      //
      m_pnlFalse.add(m_tblFalse, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH , new Insets(5, 0, 0, 5), 0, 0));
      
      //
      // Add the exception checkbox
      //
      m_pnlFalse.add(m_chkFalseException, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(5, 0, 0, 5), 0, 0));
      
      //
      // Add the action label and combo box
      //
      m_pnlFalse.add(m_lblFalseAction, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE , new Insets(5, 0, 0, 5), 0, 0));
      m_pnlFalse.add(m_cmbFalseAction, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(5, 0, 0, 0), 0, 0));
      
      this.add(m_pnlFalse, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH , new Insets(5, 0, 0, 5), 0, 0));
   }

   /**
    * Handle the data exchange of the dialog
    * 
    * @param  bSaveAndValidate  Save the data
    */
   public boolean doDataExchange(boolean bSaveAndValidate) throws MdException
   {
      // false loads the row into the view; true copies the viewers' row mappings back into the
      // assignment models. Both paths always return true, so this method never rejects input.
      if (!bSaveAndValidate)
      {
         moveDataToView();
         //
         // Populate the classifier map for all the assignment tables
         //

         //
         // Update the TRUE table model
         //
         m_tblTrueModel.setClassifierMap( m_classifierMap );
         
         //
         // Update the FALSE table model
         //
         m_tblFalseModel.setClassifierMap( m_classifierMap );
         
         // The classifier map is given to both assignment models before their viewers are filled.
         m_tblTrue.moveDataToView();
         m_tblFalse.moveDataToView();
     }
      else
      {
         WsDefaultTableRowModel rowModel;
         
         //
         // Save the TRUE metadata map
         //
         rowModel = m_tblTrue.getRowModel();
         // Only the row mappings are saved here. The assignment rows themselves are collected
         // later by getRow() from the viewers' models.
         m_tblTrueModel.setRowMappings(rowModel.getRowMappings());
         
         //
         // Save the FALSE metadata map
         //
         rowModel = m_tblFalse.getRowModel();
         m_tblFalseModel.setRowMappings(rowModel.getRowMappings());
      }
      return true;
   }

   /**
    * Move the data to view.
    */
   public void moveDataToView() throws MdException
   { 
      // Change listening is turned off so that filling the fields from the stored row is not seen
      // as a user edit. It is turned back on at the end of this method.
      setListeningForChanges(false);
      String str;
      Boolean bVal;

      //
      // Update the rule name text field.  If no name,
      // provide a default name.
      //
      str = (String) m_rowValues.get(m_handler.getNameIndex());
      // A null, empty or whitespace-only stored name is shown as the default name text.
      if (str == null || str.trim().length() <= 0)
      {
         str = bundle.getString("DataValidationEditPanel.DefaultName.txt");
      }
      m_txtName.setText(str);

      //
      // Update the expression text field
      //
      str = (String) m_rowValues.get(m_handler.getConditionIndex());
      m_expCondition.setText(str);
      
      //
      // Determine the status of the exception checkbox in the TRUE panel
      //
      if (m_rowValues.get(m_handler.getExceptionIndex()[1]) != null)
      {
         bVal = (Boolean) m_rowValues.get(m_handler.getExceptionIndex()[1]);
         if (bVal == null)
         {
            bVal = Boolean.FALSE;
         }
         m_chkTrueException.setSelected(bVal.booleanValue());
      }
      
      //
      // Populate the action combobox with the possible
      // actions.  Default to the action that was previously
      // selected in the table, or default to the first action
      // in the list if one wasn't previously selected.
      //
      m_actionList = m_handler.getActionList();
      m_cmbTrueAction.addItems( m_actionList);
      
      str =(String) m_rowValues.get(m_handler.getCustomActionIndex()[1]);
      if (str == null) {
         // No stored action selects the first action. This relies on the handler's action list
         // being non-empty.
         m_cmbTrueAction.setSelectedIndex(0);
      }
      else
      {
         m_cmbTrueAction.setSelectedItem(str);
      }
      
      //
      // Determine the status of the exception checkbox in the FALSE panel
      // 
      if (m_rowValues.get(m_handler.getExceptionIndex()[0]) != null)
      {
         bVal = (Boolean) m_rowValues.get(m_handler.getExceptionIndex()[0]);
         if (bVal == null)
         {
            bVal = Boolean.FALSE;
         }
         m_chkFalseException.setSelected(bVal.booleanValue());
      }
      
      //
      // Populate the action combobox with the possible
      // actions.  Default to the action that was previously
      // selected in the table, or default to the first action
      // in the list if one wasn't previously selected.
      //
      m_cmbFalseAction.addItems( m_actionList);
      
      str =(String) m_rowValues.get(m_handler.getCustomActionIndex()[0]);
      if (str == null) {
         m_cmbFalseAction.setSelectedIndex(0);
      }
      else
      {
         m_cmbFalseAction.setSelectedItem(str);
      }
      
      setListeningForChanges(true);
   }

   /**
    * Validates the users data. Checks for empty fields and lets the user know.
    * 
    * @return boolean true if validated, false if not
    */
   public boolean validateData()
   {
      // Only an exactly empty name is rejected; a name of spaces passes. The name is checked
      // before the condition, so only the first missing field is reported and focused.
      if ( m_txtName.getText().equals("") )  // NOI18N
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingName.Error.txt"), // NOI18N
                                    bundle.getString("DataValidationEditPanel.MissingName.Title.txt"), // NOI18N
                                    JOptionPane.ERROR_MESSAGE);
         m_txtName.requestFocus();
         return false;
      }
      if ( m_expCondition.getText().trim().equals("") )  // NOI18N
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingCondition.Error.txt"), // NOI18N
                                    bundle.getString("DataValidationEditPanel.MissingCondition.Title.txt"), // NOI18N
                                    JOptionPane.ERROR_MESSAGE);
         m_expCondition.requestFocus();
         return false;
      }
      return true;
   }
   

   /**
    * Return the values of the edited Custom validation rule as a row list
    */
   public List getRow()
   {
      // The capacity argument creates no elements, and set() needs an existing index. The list is
      // therefore filled with getNumValues() nulls first. Any index not set below stays null.
      List rowValues = new ArrayList(m_handler.getNumValues());

      for (int i = 0; i < m_handler.getNumValues(); i++)
      {
         rowValues.add(null);
      }
      //
      // Save the rule name
      // 
      rowValues.set(m_handler.getNameIndex(), m_txtName.getText());
      
      //
      // Save the condition
      // 
      rowValues.set(m_handler.getConditionIndex(), m_expCondition.getText());

      //
      // Save the TRUE exception flag
      // 
      rowValues.set(m_handler.getExceptionIndex()[1], m_chkTrueException.isSelected() );

      //
      // Save the TRUE action
      // 
      rowValues.set(m_handler.getCustomActionIndex()[1], m_cmbTrueAction.getSelectedItem());

      //
      // Save the TRUE assignment statements
      // 
      m_tblTrueModel = (DataValidationCustomAssignTableModel) m_tblTrue.getModel();
      rowValues.set(m_handler.getAssignIndex()[1], m_tblTrueModel.getTableRows() );

      //
      // Save the FALSE exception flag
      // 
      rowValues.set(m_handler.getExceptionIndex()[0], m_chkFalseException.isSelected() );

      //
      // Save the FALSE action
      // 
      rowValues.set(m_handler.getCustomActionIndex()[0], m_cmbFalseAction.getSelectedItem());

      //
      // Save the FALSE assignment statements
      // 
      m_tblFalseModel = (DataValidationCustomAssignTableModel) m_tblFalse.getModel();
      rowValues.set(m_handler.getAssignIndex()[0], m_tblFalseModel.getTableRows() );
      
      // A new list is returned; m_rowValues, the row passed in, is never modified here.
      return rowValues;
   }
}
