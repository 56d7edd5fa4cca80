package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

/**
 * Hidden column that keeps the metadata object a row stands for.
 */
public class WsMetadataTableColumn extends WsAbstractTableColumn
{
    public WsMetadataTableColumn()
    {
        super();
    }

    public Class getColumnClass()
    {
        return CMetadata.class;
    }
}
