package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

/**
 * TableModel for the Custom data validation rules.
 * 
 */
public class DataValidationCustomTableModel extends DataValidationTableModel 
{
   static private WAdminResource bundle = new WAdminResource(DataValidationCustomTableModel.class);  // NOI18N
      
   // Number of columns displayed in the Custom data validation panel
   static final int NUM_VISIBLE_COLUMNS = 2;
   
   // Number of columns not displayed in the Custom data validation panel
   static final int NUM_HIDDEN_COLUMNS  = 6;

   /**
    * Initialize the model.
    * 
    * @param  txtName     - target table text field
    */
   public DataValidationCustomTableModel(String txtName)
   {
      super(txtName);
      // createColumns() fills m_aColumns at every position the handler reports: name, condition,
      // and three per branch. The array must therefore have room for each of those indices. Name
      // and condition get labelled string columns 150 and 200 wide; the other six are metadata
      // columns.
      initialize();
   }
   
   /**
    * Create the Custom data validation table model columns.  This routine is
    * overridden to specialize the TableModel based on the type of data 
    * validation rules being managed.
    */
   public void createColumns()
   {
      //
      // Represents the rule name
      //
      m_aColumns[m_handler.getNameIndex()] = new WsStringTableColumn(m_handler.getNameIndex(),
                                                                     bundle.getString("DataValidationTableModel.Name.label.txt"),
                                                                     150);   // NOI18N

      //
      // Represents the rule condition
      //
      m_aColumns[m_handler.getConditionIndex()] = new WsStringTableColumn(m_handler.getConditionIndex(),
                                                                          bundle.getString("DataValidationTableModel.Condition.label.txt"),
                                                                          200);   // NOI18N

      //
      // m_handler.getAssignIndex()[1] represents the TRUE assignment table
      //
      m_aColumns[m_handler.getAssignIndex()[1]] = new WsMetadataTableColumn();

      //
      // m_handler.getExceptionIndex()[1] represents the TRUE exception flag
      //
      m_aColumns[m_handler.getExceptionIndex()[1]] = new WsMetadataTableColumn();

      //
      // m_handler.getCustomActionIndex()[1] represents the TRUE action
      //
      m_aColumns[m_handler.getCustomActionIndex()[1]] = new WsMetadataTableColumn();

      //
      // m_handler.getAssignIndex()[0] represents the FALSE assignment table
      //
      m_aColumns[m_handler.getAssignIndex()[0]] = new WsMetadataTableColumn();

      //
      // m_handler.getExceptionIndex()[0] represents the FALSE exception flag
      //
      m_aColumns[m_handler.getExceptionIndex()[0]] = new WsMetadataTableColumn();

      //
      // m_handler.getCustomActionIndex()[0] represents the FALSE action
      //
      m_aColumns[m_handler.getCustomActionIndex()[0]] = new WsMetadataTableColumn();
   }
   
   /**
    * Return the number of columns displayed to the user in the 
    * DataValidationTableViewer
    */
   @Override
public int getColumnCount()
   {
      // Only the name and condition columns are shown. The 2 visible plus 6 hidden columns make up
      // the eight filled in createColumns().
      return NUM_VISIBLE_COLUMNS;
   }
   
   /**
    * Return the number of columns that are managed by the 
    * TableModel, but not displayed in the DataValidationTableViewer
    */
   @Override
public int getHiddenColumnCount()
   {
      // The six hidden columns are the assignment table, exception flag and action for the TRUE
      // branch and for the FALSE branch. The edit panel reads and writes them through the handler
      // indices.
      return NUM_HIDDEN_COLUMNS;
   }
}
