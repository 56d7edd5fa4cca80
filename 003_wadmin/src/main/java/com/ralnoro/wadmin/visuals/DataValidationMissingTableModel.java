/*
 * Defines the table model for the missing-values type. It has three visible text columns (column,
 * action, expression) and two hidden metadata columns, each placed at the slot the metadata
 * handler gives for it.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

public class DataValidationMissingTableModel extends DataValidationTableModel {

  // Fields
  private static WAdminResource bundle = new WAdminResource(DataValidationMissingTableModel.class);

  final static int NUM_VISIBLE_COLUMNS = 3;
  final static int NUM_HIDDEN_COLUMNS  = 2;

  // Methods

  public DataValidationMissingTableModel(String sValidationType) {
    super(sValidationType);
    initialize();
  }

  /**
   * The base initialize sizes the array to 3 + 2 = 5 and calls setEditable on every slot. The five
   * handler indices here must therefore be distinct and within 0..4, with no slot left null.
   */
  public void createColumns() {

    m_aColumns[ m_handler.getColumnNameIndex() ] =
        new WsStringTableColumn( m_handler.getColumnNameIndex(), 
                                 bundle.getString("DataValidationTableModel.Column.label.txt"), 150);

    m_aColumns[ m_handler.getActionIndex() ] = 
        new WsStringTableColumn( m_handler.getActionIndex(), 
                                 bundle.getString("DataValidationTableModel.Missing.Action.label.txt"), 
                                 200);

    m_aColumns[ m_handler.getExpressionIndex() ] =
        new WsStringTableColumn( m_handler.getExpressionIndex(), 
                                 bundle.getString("DataValidationTableModel.Expression.label.txt"), 200);

    // The last two slots are the hidden ones counted by getHiddenColumnCount and carry no header.
    m_aColumns[ m_handler.getChangeIndex() ] = 
        new WsMetadataTableColumn();

    m_aColumns[ m_handler.getColumnIndex() ] = 
        new WsMetadataTableColumn();

  }

  public int getColumnCount() {
      return NUM_VISIBLE_COLUMNS;
  }

  public int getHiddenColumnCount() {
      return NUM_HIDDEN_COLUMNS;
  }
}
