package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.impl.BaseTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table of the job model, one row per column: name, description, type, length,
 * informat and format (the column titles and type names of the columns tables of the metadata
 * views, {@link com.ralnoro.wadmin.model.ColumnsTableModel}). Edits go to the columns at once.
 */
public class ColumnsTableModel extends WsAbstractTableModel {

    /** Model column of the name. */
    public static final int NAME_COLUMN = 0;
    /** Model column of the description. */
    public static final int DESCRIPTION_COLUMN = 1;
    /** Model column of the type. */
    public static final int TYPE_COLUMN = 2;
    /** Model column of the length. */
    public static final int LENGTH_COLUMN = 3;
    /** Model column of the informat. */
    public static final int INFORMAT_COLUMN = 4;
    /** Model column of the format. */
    public static final int FORMAT_COLUMN = 5;

    private static final com.ralnoro.wadmin.model.ColumnsTableModel s_labels =
        new com.ralnoro.wadmin.model.ColumnsTableModel();

    private final ITable m_table;
    private List m_lColumns = new ArrayList();
    private boolean m_bOverlappingColumnsAllowed = true;
    /** Reads the columns again when the table gains, loses or moves one (also by undo and redo). */
    private final IModelListener m_lsnrTable = new IModelListener() {
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();
            if (ev.getModelObject() == m_table && (BaseTable.COLUMN_ADDED.equals(sType)
                || BaseTable.COLUMN_REMOVED.equals(sType) || BaseTable.COLUMN_MOVED.equals(sType)))
                moveDataToModel();
        }
    };

    /**
     * @param table the table whose columns are shown
     */
    public ColumnsTableModel(ITable table) {
        m_table = table;
        m_table.getModel().addModelListener(m_lsnrTable);
        m_aColumns = new WsAbstractTableColumn[getColumnCount()];
        m_aColumns[NAME_COLUMN] = new WsStringTableColumn(NAME_COLUMN, getColumnName(NAME_COLUMN), 175);
        m_aColumns[DESCRIPTION_COLUMN] = new WsStringTableColumn(DESCRIPTION_COLUMN, getColumnName(DESCRIPTION_COLUMN), 225);
        m_aColumns[TYPE_COLUMN] = new WsStringTableColumn(TYPE_COLUMN, getColumnName(TYPE_COLUMN), 75);
        m_aColumns[LENGTH_COLUMN] = new WsIntegerTableColumn(LENGTH_COLUMN, getColumnName(LENGTH_COLUMN), 50);
        m_aColumns[INFORMAT_COLUMN] = new WsStringTableColumn(INFORMAT_COLUMN, getColumnName(INFORMAT_COLUMN), 100);
        m_aColumns[FORMAT_COLUMN] = new WsStringTableColumn(FORMAT_COLUMN, getColumnName(FORMAT_COLUMN), 100);
    }

    /** Reads the table's columns again. */
    public void moveDataToModel() {
        clear();
        m_lColumns = new ArrayList();
        IColumn[] aColumns = m_table.getColumns();
        for (int i = 0; i < aColumns.length; i++) {
            m_lColumns.add(aColumns[i]);
            m_lData.add(new ArrayList());
        }
        fireTableModelPopulated();
    }

    /**
     * @param iRow a row of the model
     * @return its column
     */
    public IColumn getColumnForRow(int iRow) {
        return (IColumn) m_lColumns.get(iRow);
    }

    /**
     * @param column a column of the table
     * @return its row, or -1
     */
    public int getRowIndex(IColumn column) {
        return m_lColumns.indexOf(column);
    }

    /** @return a column name the table does not use yet */
    public String createUniqueNameForNewColumn() {
        String sBase = "Untitled";
        String sName = sBase;
        for (int i = 2; m_table.getColumnWithMatchingName(sName) != null; i++)
            sName = sBase + i;
        return sName;
    }

    /** @return the column a new row is edited in first: the name */
    public int getDefaultEditColumnIndex() {
        return NAME_COLUMN;
    }

    /**
     * @param bAllowed false to refuse lengths that make a column of a fixed-width file overlap the
     *        next one
     */
    public void setOverlappingColumnsAllowed(boolean bAllowed) {
        m_bOverlappingColumnsAllowed = bAllowed;
    }

    /** Forget the rows and stop following the table. */
    public void dispose() {
        m_table.getModel().removeModelListener(m_lsnrTable);
        clear();
        m_lColumns.clear();
    }

    public int getColumnCount() {
        return 6;
    }

    public String getColumnName(int iColumn) {
        switch (iColumn) {
            case NAME_COLUMN:
                return s_labels.getColumnName(com.ralnoro.wadmin.model.ColumnsTableModel.NAME_COL);
            case DESCRIPTION_COLUMN:
                return s_labels.getColumnName(com.ralnoro.wadmin.model.ColumnsTableModel.DESC_COL);
            case TYPE_COLUMN:
                return s_labels.getColumnName(com.ralnoro.wadmin.model.ColumnsTableModel.TYPE_COL);
            case LENGTH_COLUMN:
                return s_labels.getColumnName(com.ralnoro.wadmin.model.ColumnsTableModel.LENGTH_COL);
            case INFORMAT_COLUMN:
                return s_labels.getColumnName(com.ralnoro.wadmin.model.ColumnsTableModel.INFORMAT_COL);
            default:
                return s_labels.getColumnName(com.ralnoro.wadmin.model.ColumnsTableModel.FORMAT_COL);
        }
    }

    public Class getColumnClass(int iColumn) {
        return iColumn == LENGTH_COLUMN ? Integer.class : String.class;
    }

    /** The type is given by the column's source; the other attributes are edited here. */
    public boolean isCellEditable(int iRow, int iColumn) {
        return iColumn != TYPE_COLUMN;
    }

    public Object getValueAt(int iRow, int iColumn) {
        IColumn column = getColumnForRow(iRow);
        switch (iColumn) {
            case NAME_COLUMN:
                return column.getName();
            case DESCRIPTION_COLUMN:
                return column.getDescription();
            case TYPE_COLUMN:
                return (column.getType() == IColumn.CHARACTER) ? WsColumnMetadataUtil.getDataCharacterType()
                                                               : WsColumnMetadataUtil.getDataNumericType();
            case LENGTH_COLUMN:
                return Integer.valueOf(column.getLength());
            case INFORMAT_COLUMN:
                return noneIfEmpty(column.getInformat());
            default:
                return noneIfEmpty(column.getFormat());
        }
    }

    public void setValueAt(Object value, int iRow, int iColumn) {
        IColumn column = getColumnForRow(iRow);
        String sValue = (value == null) ? "" : value.toString().trim();
        switch (iColumn) {
            case NAME_COLUMN:
                if (sValue.length() > 0)
                    column.setName(sValue);
                break;
            case DESCRIPTION_COLUMN:
                column.setDescription(sValue);
                break;
            case LENGTH_COLUMN:
                int iLength;
                try {
                    iLength = Integer.parseInt(sValue.replaceAll("^[^0-9]*", ""));
                } catch (NumberFormatException ex) {
                    return;
                }
                if (!m_bOverlappingColumnsAllowed && overlapsNext(iRow, iLength))
                    return;
                column.setLength(iLength);
                break;
            case INFORMAT_COLUMN:
                column.setInformat(WsColumnMetadataUtil.NONE.equals(sValue) ? "" : sValue);
                break;
            case FORMAT_COLUMN:
                column.setFormat(WsColumnMetadataUtil.NONE.equals(sValue) ? "" : sValue);
                break;
            default:
                return;
        }
        fireTableCellUpdated(iRow, iColumn);
    }

    /** True when the column of a fixed-width record, with the length, reaches into the next one. */
    private boolean overlapsNext(int iRow, int iLength) {
        IColumn column = getColumnForRow(iRow);
        if (column.getBeginPosition() <= 0 || iRow + 1 >= m_lColumns.size())
            return false;
        IColumn next = getColumnForRow(iRow + 1);
        return next.getBeginPosition() > 0 && column.getBeginPosition() + iLength > next.getBeginPosition();
    }

    private static String noneIfEmpty(String s) {
        return (s == null || s.length() == 0) ? WsColumnMetadataUtil.NONE : s;
    }
}
