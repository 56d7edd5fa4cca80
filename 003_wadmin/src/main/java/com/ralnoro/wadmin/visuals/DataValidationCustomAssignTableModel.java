package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model for custom-assign rows. Each row is a list whose positions come from the handler's
 * index getters.
 */
public class DataValidationCustomAssignTableModel extends DataValidationTableModel {
    private static WAdminResource bundle;

    protected List m_rows = null;

    static final int NUM_VISIBLE_COLUMNS = 3;
    /**
     * Must match createColumns, which assigns 3 visible and 9 hidden columns, 12 slots in all.
     */
    static final int NUM_HIDDEN_COLUMNS = 9;

    public DataValidationCustomAssignTableModel(String p_lineage, List p_rows) {
        super(p_lineage);
        // A null row list becomes an empty list. Otherwise the caller's list itself is kept and
        // returned by getMetadataRows.
        if (p_rows == null)
            m_rows = new ArrayList(0);
        else
            m_rows = p_rows;
        // Runs after m_rows is set.
        initialize();
    }

    /**
     * Creates all of the visible and hidden columns.
     */  
    public void createColumns() {
        // Visible Columns
        m_aColumns[m_handler.getColumnNameIndex()] = new WsStringTableColumn(m_handler.getColumnNameIndex(),
            bundle.getString("DataValidationTableModel.Custom.Column.label.txt"), 150);
        m_aColumns[m_handler.getTypeIndex()] = new WsStringTableColumn(m_handler.getTypeIndex(),
            bundle.getString("DataValidationTableModel.Type.label.txt"), 200);
        m_aColumns[m_handler.getAssignStringIndex()] = new WsStringTableColumn(m_handler.getAssignStringIndex(),
            bundle.getString("DataValidationTableModel.Assign.label.txt"), 200);
        // Hidden Columns
        m_aColumns[m_handler.getMetaTypeIndex()] = new WsMetadataTableColumn();
        m_aColumns[m_handler.getExpressionIndex()] = new WsMetadataTableColumn();
        m_aColumns[m_handler.getTransTableIndex()] = new WsMetadataTableColumn();
        m_aColumns[m_handler.getTransFromIndex()] = new WsMetadataTableColumn();
        m_aColumns[m_handler.getTransToIndex()] = new WsMetadataTableColumn();
        m_aColumns[m_handler.getTransSetValueToIndex()] = new WsMetadataTableColumn();
        m_aColumns[m_handler.getTransSetValueToFlagIndex()] = new WsMetadataTableColumn();
        m_aColumns[m_handler.getTransExceptionIndex()] = new WsMetadataTableColumn();
        m_aColumns[m_handler.getColumnIndex()] = new WsMetadataTableColumn();
    }

    /**
     * Returns the table's rows.
     */
    public List getMetadataRows() {
        return m_rows; 
    }

    /**
     * Returns the number of columns that are visible in the table.
     */
    public int getColumnCount() {
        return NUM_VISIBLE_COLUMNS;
    }

    /**
     * Returns the number of hidden metadata data columns that are available.
     * All of these hidden columns are created in createColumns.
     */
    public int getHiddenColumnCount() {
        return NUM_HIDDEN_COLUMNS;
    }

    static {
        // Same one-time bundle setup as the edit panel.
        bundle = new WAdminResource(DataValidationCustomAssignTableModel.class);
    }
}
