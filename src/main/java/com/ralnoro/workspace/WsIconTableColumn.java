package com.ralnoro.workspace;

import javax.swing.Icon;

/**
 * Hidden column that keeps the icon drawn for a row (a string column names it with
 * {@link WsStringTableColumn#setIconColumn(int)}).
 */
public class WsIconTableColumn extends WsAbstractTableColumn
{
    public WsIconTableColumn()
    {
        super();
    }

    public Class getColumnClass()
    {
        return Icon.class;
    }
}
