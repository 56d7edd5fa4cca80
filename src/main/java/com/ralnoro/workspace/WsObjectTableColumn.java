package com.ralnoro.workspace;

/**
 * Hidden column that keeps an object with each row.
 */
public class WsObjectTableColumn extends WsAbstractTableColumn
{
    public WsObjectTableColumn()
    {
        super();
    }
}
