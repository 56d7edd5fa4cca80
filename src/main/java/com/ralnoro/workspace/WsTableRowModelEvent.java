package com.ralnoro.workspace;

import java.util.EventObject;

/**
 * Tells a {@link WsTableRowModelListener} which model rows a {@link WsDefaultTableRowModel}
 * hid or showed.
 */
public class WsTableRowModelEvent extends EventObject
{
    /** Rows were hidden. */
    public static final int HIDDEN = 1;
    /** Rows were shown. */
    public static final int SHOWN = 2;

    protected int m_iType;
    protected int[] m_aiRows;

    public WsTableRowModelEvent(Object source, int iType, int[] aiModelRows)
    {
        super(source);
        m_iType = iType;
        m_aiRows = aiModelRows;
    }

    /** {@link #HIDDEN} or {@link #SHOWN}. */
    public int getType()
    {
        return m_iType;
    }

    /** The model rows concerned. */
    public int[] getRows()
    {
        return m_aiRows;
    }

    /** The first model row concerned, or -1. */
    public int getFirstRow()
    {
        return m_aiRows == null || m_aiRows.length == 0 ? -1 : m_aiRows[0];
    }
}
