/*
 * Edits one "Invalid Values" data validation row: a column of the target table, a lookup column,
 * whether blanks count, an action and an expression. The constructor sets the handler and the row,
 * then builds the view in initialize. moveDataToView fills the components from the row, using slot
 * indexes supplied by the handler, and validateData checks the required choices. getRow builds a
 * new row from the components. A listener on the action combo calls enableExpressionComponent, so
 * the expression can be edited only when the action at the handler's change-action index is
 * selected.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsExpressionTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A panel implementing the properties editor
 * for data validation "Invalid Values" metadata
 */
public class DataValidationInvalidEditPanel
    extends DataValidationEditPanel
{

    // Use message resource bundle
    static private WAdminResource bundle = new WAdminResource(DataValidationInvalidEditPanel.class);

    // View Components
    protected JLabel m_lblColumn;
    /**
     * Lists the target table's columns. The selected item is a Column object, not a name.
     */
    protected WAComboBox m_cmbColumn;
    /**
     * Lets the user pick a lookup column, from which getRow derives the lookup table.
     */
    protected SelectedColumnPanel m_selLookup;
    /**
     * Stores the handler's translated "Yes" or "No" in the blanks slot.
     */
    protected JCheckBox m_chkBlanks;
    protected JLabel m_lblAction;
    protected WAComboBox m_cmbAction;
    protected JLabel m_lblExpression;
    protected WsExpressionTextField m_expExpression;
    /**
     * A single instance, so that saveSettingsAndCleanUp can remove the same listener that
     * initialize adds.
     */
    protected cActionComboBoxListener m_actionListener = new cActionComboBoxListener();    

    /**
     * Combo index of the action that allows an expression, loaded in moveDataToView. Until then it
     * is -1, which is the same index a combo reports when nothing is selected.
     */
    protected int m_changeAction = -1;
    
    // Controller references
    protected List m_rowValues;
    /**
     * Supplies the target table, the store, the option lists and the slot indexes of the row.
     */
    protected DataValidationMetadataHandler m_handler;  
    protected List m_actionList;
    /**
     * The target table's columns, kept as given to the column combo.
     */
    protected List m_columnList;
    

    // Help topic
    final static String HELP_ID = "invalid_values_win";
    
    /**
     * Constructor.
     */
    public DataValidationInvalidEditPanel
        ( 
            DataValidationMetadataHandler executeHandler,
            List rowValues
        )
    {
        // Must be set before initialize, which reads m_handler.getTargetTable() for the expression
        // field.
        m_handler = executeHandler;
        m_rowValues = rowValues;


        // Initialize View
        initialize();
        setHelpTopic(HELP_ID);
    } 

    /**
     * Constructs the panel.
     */
    protected void initialize()
    {
        // The base panel is set up before the components below are added to it.
        super.initialize();

        // Create and layout visual components
        m_cmbColumn = new WAComboBox();
        m_cmbColumn.setToolTipText(bundle.getString("DataValidationEditPanel.Column.tooltip.txt"));
        m_lblColumn = new JLabel(bundle.getString("DataValidationEditPanel.Column.label.txt"));       
        m_lblColumn.setLabelFor(m_cmbColumn);
        // Each mnemonic is the first character of its bundle entry.
        m_lblColumn.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Column.mnem").charAt(0));

        m_selLookup = new SelectedColumnPanel();
        // Labels, dialog title and tooltip of the lookup selector all come from this panel's
        // bundle.
        m_selLookup.setTableLabel(bundle.getString("DataValidationEditPanel.LookupTable.label.txt"), bundle.getString("DataValidationEditPanel.LookupTable.mnem").charAt(0));
        m_selLookup.setColumnLabel(bundle.getString("DataValidationEditPanel.LookupColumn.label.txt"), bundle.getString("DataValidationEditPanel.LookupColumn.mnem").charAt(0));   
        m_selLookup.setColumnSelectorDialogTitle(bundle.getString("DataValidationEditPanel.LookupDialog.title.txt"));
        m_selLookup.setSelectButtonToolTip(bundle.getString("DataValidationEditPanel.LookupButton.tooltip.txt"));

        m_chkBlanks = new JCheckBox(bundle.getString("DataValidationEditPanel.Blanks.label.txt"));
        m_chkBlanks.setToolTipText(bundle.getString("DataValidationEditPanel.Blanks.tooltip.txt"));
        m_chkBlanks.setMnemonic(bundle.getString("DataValidationEditPanel.Blanks.mnem").charAt(0));
        
        m_cmbAction = new WAComboBox();
        m_cmbAction.setToolTipText(bundle.getString("DataValidationEditPanel.Invalid.Action.tooltip.txt"));
        m_lblAction = new JLabel(bundle.getString("DataValidationEditPanel.Invalid.Action.label.txt"));        
        m_lblAction.setLabelFor(m_cmbAction);
        m_lblAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Invalid.Action.mnem").charAt(0));
        // From now on, every action event on the combo re-runs enableExpressionComponent.
        m_cmbAction.addActionListener(m_actionListener);

        // The expression field is tied to the target table and starts with empty text.
        m_expExpression = new WsExpressionTextField(m_handler.getTargetTable(), "");
        m_expExpression.setToolTipText(bundle.getString("DataValidationEditPanel.Expression.tooltip.txt"));
        m_lblExpression = new JLabel(bundle.getString("DataValidationEditPanel.Expression.label.txt"));        
        m_lblExpression.setLabelFor(m_expExpression);
        m_lblExpression.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Expression.mnem").charAt(0));

        // Use explicit layout
        setLayout(new GridBagLayout());

        // Grid rows used are 0, 1, 3, 4 and 5; row 2 is left empty. Combos span grid columns 1 to
        // 2.
        add(
            m_lblColumn,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));                
        add(
            m_cmbColumn,
            new GridBagConstraints(
                1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)); 

        // The lookup selector spans all three grid columns.
        add(
            m_selLookup,
            new GridBagConstraints(
                0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));            
        add(
            m_chkBlanks,
            new GridBagConstraints(
                0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        add(
            m_lblAction,
            new GridBagConstraints(
                0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));                
        add(
            m_cmbAction,
            new GridBagConstraints(
                1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));                
        // The expression label starts at grid column 1, so it sits indented beneath the action
        // combo.
        add(
            m_lblExpression,
            new GridBagConstraints(
                1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));                
        add(
            m_expExpression,
            new GridBagConstraints(
                2, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));                
    }    

    /**
     * Loads the row values into the view components.
     */
    public void moveDataToView()
        throws MdException
    {
        // Listening is off while the components are filled and is turned back on once every
        // component is loaded.
        setListeningForChanges(false);

        m_columnList = m_handler.makeColumnList(m_handler.getTargetTable());
        m_cmbColumn.addItems(m_columnList);
        Column column = (Column)m_rowValues.get(m_handler.getColumnIndex());
        // If there is no stored column and the table has no columns, nothing is selected, so
        // validateData will reject the panel.
        if (column == null && m_columnList.size() > 0)
        {
            // No column stored yet, default to the first one
            m_cmbColumn.setSelectedIndex(0);  
        }
        else if (column != null)
        {
            m_cmbColumn.setSelectedItem(column);
        }

        MdObjectStore store = m_handler.getStore();
        // The store is handed to the selector before the column is set.
        m_selLookup.setStore(store);
        Column lookupColumn = (Column)m_rowValues.get(m_handler.getLookupColumnIndex());
        m_selLookup.setColumn(lookupColumn);

        String blanks = (String)m_rowValues.get(m_handler.getBlanksIndex());
        // The stored text is compared case-insensitively with the translated "Yes". Any other
        // value, null included, leaves the box as it was.
        if (m_handler.getBlanksTranslatedValue("Yes").equalsIgnoreCase(blanks))
        {
            m_chkBlanks.setSelected(true);
        }        
        
        m_actionList = m_handler.getActionList();
        // The change-action index is fetched before the items are added, so action events fired
        // while the combo fills compare against it.
        m_changeAction = m_handler.getChangeAction();
        m_cmbAction.addItems(m_actionList);
        String action = (String)m_rowValues.get(m_handler.getActionIndex());
        if (action == null)
        {
            // With no stored action, the first entry is selected.
            m_cmbAction.setSelectedIndex(0);  
        }
        else
        {
            m_cmbAction.setSelectedItem(action);
        }

        String expr = (String)m_rowValues.get(m_handler.getExpressionIndex());
        // The stored expression is set first; the next call clears it again if the selected action
        // is not the change action.
        m_expExpression.setText(expr);
        enableExpressionComponent();        
        
        setListeningForChanges(true);
    }    

    /**
     * Checks run in this order: column, lookup column, action. Only the first failure is shown,
     * and focus moves to that component. The blanks box and the expression are not checked.
     */
    public boolean validateData()
    {
        if (m_cmbColumn.getSelectedIndex() < 0)
        {
            MessageUtil.displayMessage(
                bundle.getString("DataValidationEditPanel.MissingColumn.Error.txt"),
                bundle.getString("DataValidationEditPanel.MissingColumn.Title.txt"), 
                JOptionPane.ERROR_MESSAGE);
            m_cmbColumn.requestFocus();
            return false;
        }

        // A lookup column is required; without one getRow would store an empty lookup table name.
        if (m_selLookup.getColumn() == null)
        {
            MessageUtil.displayMessage(
                bundle.getString("DataValidationEditPanel.MissingLookupColumnTable.Error.txt"),
                bundle.getString("DataValidationEditPanel.MissingLookupColumnTable.Title.txt"), 
                JOptionPane.ERROR_MESSAGE);
            m_selLookup.requestFocus();
            return false;
        }       

        if (m_cmbAction.getSelectedIndex() < 0)
        {
            MessageUtil.displayMessage(
                bundle.getString("DataValidationMissingEditPanel.MissingAction.Error.txt"),
                bundle.getString("DataValidationMissingEditPanel.MissingAction.Title.txt"), 
                JOptionPane.ERROR_MESSAGE);
            m_cmbAction.requestFocus();
            return false;
        }

        return true;
    }    
    
    /**
     * Returns a new row of getNumValues slots, all starting as null. It returns null if reading
     * the lookup metadata fails.
     */
    public List getRow()
    {
        // initialize list with default elements        
        List newRow = new ArrayList(m_handler.getNumValues());
        for (int i = 0; i < m_handler.getNumValues(); i++)
        {
            newRow.add(null);
        }        

        // The column goes into two slots: the Column object itself, and its SAS name, which is ""
        // when nothing is selected.
        Column column = (Column)m_cmbColumn.getSelectedItem();
        String name = "";
        if (column != null)
        {
            name = column.getSASColumnName();
        }
        newRow.set(m_handler.getColumnIndex(), column);
        newRow.set(m_handler.getColumnNameIndex(), name);

        try
        {
            // With no lookup column, the lookup table stays null and both names stay "".
            Column lookupColumn = m_selLookup.getColumn();
            String lookupColumnName = "";
            PhysicalTable lookupTable = null;
            String lookupTableName = "";
            if (lookupColumn != null)
            {
                lookupColumnName = lookupColumn.getSASColumnName();
                // The lookup table is taken from the column's own table, cast to PhysicalTable.
                lookupTable = (PhysicalTable)lookupColumn.getTable();
                if (lookupTable != null)
                {
                    lookupTableName = lookupTable.getName();
                }
            }
            newRow.set(m_handler.getLookupTableIndex(), lookupTable);
            newRow.set(m_handler.getLookupTableNameIndex(), lookupTableName);
            newRow.set(m_handler.getLookupColumnIndex(), lookupColumn);   
            newRow.set(m_handler.getLookupColumnNameIndex(), lookupColumnName);   
        }
        catch (MdException mdE)
        {
            // The error is shown to the user and the whole row is dropped. Callers have to handle
            // a null result.
            MessageUtil.displayMetadataExceptionMessage(mdE, "Reading");
            return null;
        }

        // Determine whether to use the translated value for YES
        // or the one for NO
        String blanks = m_handler.getBlanksTranslatedValue("No");
        if (m_chkBlanks.isSelected())
        {
            blanks = m_handler.getBlanksTranslatedValue("Yes");
        }
        // Only the translated "Yes" or "No" string is stored, never the boolean.
        newRow.set(m_handler.getBlanksIndex(), blanks);
        newRow.set(m_handler.getActionIndex(), m_cmbAction.getSelectedItem());            

        // For any action other than the change action, this text is "", because
        // enableExpressionComponent cleared it.
        newRow.set(m_handler.getExpressionIndex(), m_expExpression.getText());
        
        return newRow;
    }  
    
    /**
     * Called from moveDataToView and on every action event. For example, if getChangeAction
     * returned 2, selecting entry 2 makes the field editable, and selecting entry 0 clears it and
     * locks it.
     */
    public void enableExpressionComponent()
    {
        if (m_cmbAction.getSelectedIndex() == m_changeAction)
        {
            m_expExpression.setEditable(true);
        }
        else
        {
            // Clearing happens before locking, so a locked field never carries text into getRow.
            m_expExpression.setText("");
            m_expExpression.setEditable(false);
        }
    }
    
    /**
     * Inner class, so it can call the panel's enableExpressionComponent directly.
     */
    class cActionComboBoxListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            enableExpressionComponent();
        }
    }  
    
    public void saveSettingsAndCleanUp()
    {
        // Detaches the listener added in initialize, then runs the base cleanup.
        m_cmbAction.removeActionListener(m_actionListener);
        super.saveSettingsAndCleanUp();
    }
}
