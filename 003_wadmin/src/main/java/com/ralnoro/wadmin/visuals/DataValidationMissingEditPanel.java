/*
 * Provides the edit form for one missing-values rule: a column combo, an action combo and an
 * expression field laid out in a grid. moveDataToView fills the combos from the metadata handler
 * and selects the values of the row being edited. validateData checks that a column and an action
 * are chosen, and getRow returns a fresh row list built from the controls. The expression field is
 * editable only while the selected action is the handler's change action; a listener on the action
 * combo re-applies this on every selection, and saveSettingsAndCleanUp detaches it.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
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

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DataValidationMissingEditPanel extends DataValidationEditPanel {

  // Fields
  private static WAdminResource bundle =
                  new WAdminResource(DataValidationMissingEditPanel.class);
  
  protected JLabel m_lblColumn;
  protected WAComboBox m_cmbColumn;
  
  protected JLabel m_lblAction;
  protected WAComboBox m_cmbAction;
  
  protected JLabel m_lblExpression;
  protected WsExpressionTextField m_expExpression;

  /**
   * One listener instance is kept in a field so that the same object can be removed in
   * saveSettingsAndCleanUp.
   */
  protected cActionComboBoxListener m_actionListener = new cActionComboBoxListener();

  /**
   * Holds the position of the change action in the action combo. It stays -1 until moveDataToView
   * reads it from the handler, and it is compared with the combo's selected index, so it must be a
   * position in the handler's action list.
   */
  protected int m_changeAction = -1;

  protected java.util.List m_rowValues;     // empty row or row being edited

  protected DataValidationMetadataHandler m_handler;
  
  protected java.util.List m_actionList;
  protected java.util.List m_columnList;
  final static String HELP_ID = "missing_values_win";

  // Methods
  public DataValidationMissingEditPanel( DataValidationMetadataHandler handler,
                                         java.util.List rowValues ) {
    super();
    // Handler and row are stored before initialize, which reads the handler's target table to
    // build the expression field.
    m_handler = handler;
    m_rowValues = rowValues;
    initialize();
    
    // Set the help topic for the dialog
    this.setHelpTopic(HELP_ID);
 }

  protected void initialize() {
    super.initialize();

    m_cmbColumn = new WAComboBox();
    m_cmbColumn.setToolTipText(bundle.getString("DataValidationEditPanel.Column.tooltip.txt"));
    m_lblColumn = new JLabel( bundle.getString("DataValidationEditPanel.Column.label.txt"));
    m_lblColumn.setLabelFor(m_cmbColumn);
    m_lblColumn.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Column.mnem").charAt(0));

    m_cmbAction = new WAComboBox();
    m_cmbAction.setToolTipText(bundle.getString("DataValidationEditPanel.Missing.Action.tooltip.txt"));
    m_lblAction = new JLabel( bundle.getString("DataValidationEditPanel.Missing.Action.label.txt"));
    m_lblAction.setLabelFor(m_cmbAction);
    m_lblAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Missing.Action.mnem").charAt(0));

    m_cmbAction.addActionListener( m_actionListener );

    m_expExpression = new WsExpressionTextField( m_handler.getTargetTable(), "");
    m_expExpression.setToolTipText( bundle.getString("DataValidationEditPanel.Expression.tooltip.txt"));
    m_lblExpression = new JLabel( bundle.getString("DataValidationEditPanel.Expression.label.txt"));
    m_lblExpression.setLabelFor(m_expExpression);
    m_lblExpression.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Expression.mnem").charAt(0));

    this.setLayout( new GridBagLayout() );
    this.add( m_lblColumn, new GridBagConstraints( 0,0,1,1, 0.0,0.0, GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0) );
    this.add( m_cmbColumn, new GridBagConstraints( 1,0,2,1, 1.0,0.0, GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0) );
    this.add( m_lblAction, new GridBagConstraints( 0,1,1,1, 0.0,0.0, GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE, new Insets(10,0,0,5), 0, 0) );
    this.add( m_cmbAction, new GridBagConstraints( 1,1,2,1, 1.0,0.0, GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0) );
    // The expression label sits in grid column 1 and the field in column 2, so the pair is
    // indented under the action combo rather than under the labels.
    this.add( m_lblExpression, new GridBagConstraints( 1,2,1,1, 0.0,0.0, GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE, new Insets(10,0,0,5), 0, 0) );
    this.add( m_expExpression, new GridBagConstraints( 2,2,1,1, 1.0,0.0, GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0) );

  }

  public void moveDataToView() throws MdException {
    // Listening for changes is off while the controls are filled and is switched back on at the
    // end of the method.
    setListeningForChanges(false);
    m_columnList = m_handler.makeColumnList( m_handler.getTargetTable() );
    m_cmbColumn.addItems( m_columnList );

    Column column = (Column) m_rowValues.get( m_handler.getColumnIndex() );
    // With no stored column, the first column is preselected. If the table has no columns nothing
    // is selected, and validateData will then reject the row.
    if ( (null == column) && (m_columnList.size() > 0) ) {
        m_cmbColumn.setSelectedIndex(0);
    }
    else if ( null != column ) {
        m_cmbColumn.setSelectedItem( column );
    }

    m_actionList = m_handler.getActionList();
    // Read before the actions are added, so that any action event fired while filling or selecting
    // compares against the handler's value rather than -1.
    m_changeAction = m_handler.getChangeAction();
    m_cmbAction.addItems( m_actionList );

    // A new row has null here and gets the first action; otherwise the stored action text is
    // selected.
    String sAction = (String) m_rowValues.get( m_handler.getActionIndex() );
    if (sAction == null) 
      m_cmbAction.setSelectedIndex(0);
    else
      m_cmbAction.setSelectedItem(sAction);

    String sExp = (String) m_rowValues.get( m_handler.getExpressionIndex() );
    m_expExpression.setText(sExp);
    // Called after setText, so unless the chosen action is the change action the loaded expression
    // is cleared and the field locked. Example: with the change action at index 2 and a row whose
    // action is at index 0, the stored expression is blanked.
    enableExpressionComponent();
    setListeningForChanges(true);
  }

  public boolean validateData() {
    // Column is checked before action. The first failure shows an error dialog, moves focus to the
    // offending combo and returns false; the expression is not checked.
    if ( m_cmbColumn.getSelectedIndex() < 0 ) {
      MessageUtil.displayMessage( bundle.getString("DataValidationEditPanel.MissingColumn.Error.txt"), 
                                  bundle.getString("DataValidationEditPanel.MissingColumn.Title.txt"),
                                  JOptionPane.ERROR_MESSAGE);
      m_cmbColumn.requestFocus();
      return false;
    }
    
    if (m_cmbAction.getSelectedIndex() < 0) {
      MessageUtil.displayMessage( bundle.getString("DataValidationEditPanel.MissingAction.Error.txt"), 
                                  bundle.getString("DataValidationEditPanel.MissingAction.Title.txt"),
                                  JOptionPane.ERROR_MESSAGE);
      m_cmbAction.requestFocus();
      return false;
    }
    
    return true;
  }

  public java.util.List getRow() {
    // Builds a fresh list of getNumValues nulls rather than editing m_rowValues; slots not set
    // below stay null.
    java.util.List rowValues = new ArrayList( m_handler.getNumValues() );
    for (int i = 0; i < m_handler.getNumValues(); i++)
      rowValues.add(null);

    Column column = (Column) m_cmbColumn.getSelectedItem();
    // No selection stores a null Column and an empty name.
    String sColumn = "";
    if ( column != null)
      sColumn = column.getSASColumnName();

    rowValues.set( m_handler.getColumnIndex(), column );
    rowValues.set( m_handler.getColumnNameIndex(), sColumn);
    rowValues.set( m_handler.getActionIndex(), m_cmbAction.getSelectedItem() );
    rowValues.set( m_handler.getExpressionIndex(), m_expExpression.getText() );

    return rowValues;
  }
  
  public void enableExpressionComponent() {
    // Both sides are combo positions. When they differ the text is cleared as well as locked, so
    // getRow then returns an empty expression.
    if (m_cmbAction.getSelectedIndex() == m_changeAction) {
      m_expExpression.setEditable(true);
    }
    else {
      m_expExpression.setText("");
      m_expExpression.setEditable(false);
    }
  }

  public void saveSettingsAndCleanUp() {
    // Detached before the base cleanup so the combo stops calling enableExpressionComponent.
    m_cmbAction.removeActionListener(m_actionListener);
    super.saveSettingsAndCleanUp();
  }

  // Inner Classes
  class cActionComboBoxListener implements ActionListener {
    
    public void actionPerformed(ActionEvent actionevent) {
      // Every action selection re-decides whether the expression field is editable.
      enableExpressionComponent();
    }
  }

}
