/*
 * Tree node for a metadata object, handed unchanged to WsDataTreeNode; its bundle is loaded once
 * when the class initializes.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDataTreeNode;

public class TableCollectionTreeNode extends WsDataTreeNode
{
    private static WAdminResource bundle;
    
    public TableCollectionTreeNode(final CMetadata metadataObject) {
        super(metadataObject);
    }
    
    static {
        TableCollectionTreeNode.bundle = new WAdminResource(TableCollectionTreeNode.class);
    }
}
