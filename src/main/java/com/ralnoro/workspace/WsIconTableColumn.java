package com.ralnoro.workspace;

import javax.swing.Icon;

/**
 * Column of icons: shown, or hidden to keep the icon a string column draws before its text
 * ({@link WsStringTableColumn#setIconColumn(int)}).
 */
public class WsIconTableColumn extends WsAbstractTableColumn
{
    public WsIconTableColumn()
    {
        super();
    }

    /** A shown column of icons. */
    public WsIconTableColumn(int iModelIndex, String sHeader, int iWidth)
    {
        super(iModelIndex, sHeader, iWidth);
        m_bEditable = false;
        setCellRenderer(new javax.swing.table.DefaultTableCellRenderer()
        {
            protected void setValue(Object value)
            {
                setIcon(value instanceof Icon ? (Icon) value : null);
                setText(value instanceof Icon || value == null ? "" : value.toString());
                setHorizontalAlignment(CENTER);
            }
        });
    }

    public Class getColumnClass()
    {
        return Icon.class;
    }
}
