package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Enumerated column whose possible values depend on the row: {@link #populate(JTable, int, int)}
 * sets them each time a cell starts editing.
 */
public abstract class WsAbstractPopulateOnDemandTableColumn extends WsEnumeratedTableColumn
{
    public WsAbstractPopulateOnDemandTableColumn(int iModelIndex, String sHeader, int iWidth)
    {
        super(iModelIndex, sHeader, iWidth);
    }

    /** Sets the values offered for the cell (row and column are the table's view indexes). */
    public abstract void populate(JTable table, int iRow, int iColumn);

    protected WsDefaultCellEditor createEditor()
    {
        return new WsDefaultCellEditor(m_cmbEditor)
        {
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                         int row, int column)
            {
                populate(table, row, column);
                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            }
        };
    }
}
