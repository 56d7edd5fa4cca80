/*
 * Defines the table model for the invalid-values validation type. It has six visible text columns
 * (column, lookup table, lookup column, blanks, action, expression) with headers from the resource
 * bundle, followed by four hidden metadata columns. Each column is stored at the slot the shared
 * metadata handler reports for it, so the rows the handler builds line up with the table.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

public class DataValidationInvalidTableModel extends DataValidationTableModel {

  // Fields
  private static WAdminResource bundle = new WAdminResource(DataValidationInvalidTableModel.class);
  
  final static int NUM_VISIBLE_COLUMNS = 6;
  final static int NUM_HIDDEN_COLUMNS  = 4;
  
  // Methods
  
  
  public DataValidationInvalidTableModel(String sValidationType) {
    // The base constructor has already run initialize once, so this call runs the inherited
    // initialize a second time and rebuilds the column array.
    super(sValidationType);
    initialize();
  }

  /**
   * The base initialize sizes m_aColumns to 6 + 4 = 10 and then calls setEditable on every slot.
   * The ten handler indices used here must therefore be distinct and each lie in 0..9, or a slot
   * stays null when setEditable is called on it.
   */
  public void createColumns() {

    m_aColumns[ m_handler.getColumnNameIndex() ] =
     new WsStringTableColumn( m_handler.getColumnNameIndex(), 
            bundle.getString("DataValidationTableModel.Column.label.txt" ), 150);
    
    m_aColumns[ m_handler.getLookupTableNameIndex() ] = 
     new WsStringTableColumn( m_handler.getLookupTableIndex(), 
            bundle.getString("DataValidationTableModel.LookupTable.label.txt" ), 150);

    m_aColumns[ m_handler.getLookupColumnNameIndex() ] = 
     new WsStringTableColumn( m_handler.getLookupColumnIndex(), 
            bundle.getString("DataValidationTableModel.LookupColumn.label.txt" ), 150);

    m_aColumns[ m_handler.getBlanksIndex() ] =
     new WsStringTableColumn( m_handler.getBlanksIndex(), 
            bundle.getString("DataValidationTableModel.Blanks.label.txt" ), 150);

    m_aColumns[ m_handler.getActionIndex() ] =
     new WsStringTableColumn( m_handler.getActionIndex(), 
            bundle.getString("DataValidationTableModel.Invalid.Action.label.txt" ), 150);
    
    m_aColumns[ m_handler.getExpressionIndex() ] =
     new WsStringTableColumn( m_handler.getExpressionIndex(), 
            bundle.getString("DataValidationTableModel.Expression.label.txt" ), 150);
    
   // The remaining four slots are the hidden ones counted by getHiddenColumnCount; they get
   // metadata columns with no header.
   m_aColumns[ m_handler.getChangeIndex() ] = 
     new WsMetadataTableColumn();
    
   m_aColumns[ m_handler.getColumnIndex() ] = 
     new WsMetadataTableColumn();
   
   m_aColumns[ m_handler.getLookupColumnIndex() ] = 
     new WsMetadataTableColumn();
   
   m_aColumns[ m_handler.getLookupTableIndex() ] = 
     new WsMetadataTableColumn();

  }
  
  public int getColumnCount() {
    return NUM_VISIBLE_COLUMNS;
  }

  public int getHiddenColumnCount() {
    return NUM_HIDDEN_COLUMNS;
  }

}
