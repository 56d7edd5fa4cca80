package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

/**
 * Table model for duplicate checks: three visible string columns and one hidden column that holds
 * each row's column list.
 */
public class DataValidationDuplicatesTableModel  extends DataValidationTableModel
{

    private static WAdminResource bundle = new WAdminResource(DataValidationDuplicatesTableModel.class);
    
    protected String[] m_tableList;
    
    static final int NUM_VISIBLE_COLUMNS = 3;
    static final int NUM_HIDDEN_COLUMNS = 1;

   public DataValidationDuplicatesTableModel(String directoryType)
    {                   
        super(directoryType);
        initialize();
    }

    /**
     * Each column is stored at the handler's index for its value, not in creation order.
     * m_aColumns must therefore be large enough for the largest of these indexes.
     */
    public void createColumns()        
    {
            // First, create visible columns (these are always currently String type columns)
            m_aColumns[m_handler.getColumnIndex()] = new WsStringTableColumn(m_handler.getColumnIndex(), bundle.getString("DataValidationTableModel.Duplicate.Column.label.txt"), 250);           
            m_aColumns[m_handler.getTableIndex()] = new WsStringTableColumn(m_handler.getTableIndex(), bundle.getString("DataValidationTableModel.Table.label.txt"), 200);
            m_aColumns[m_handler.getActionIndex()] = new WsStringTableColumn(m_handler.getActionIndex(), bundle.getString("DataValidationTableModel.Duplicate.Action.label.txt"), 200);
            // Then create hidden columns
            m_aColumns[m_handler.getColumnListIndex()] = new WsMetadataTableColumn();
    }
    
    public int getColumnCount()
    {
        // Only the visible columns are counted here. The hidden column-list slot is reported by
        // getHiddenColumnCount.
        return(NUM_VISIBLE_COLUMNS);
    }     
    

    /**
     * Return the number of hidden columns
     * @return The number of hidden columns
     */    

    public int getHiddenColumnCount()
    {
        // One hidden column holding the column list
        return(NUM_HIDDEN_COLUMNS);
    }

}
