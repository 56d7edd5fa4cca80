package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDataTreeNode;

/**
 * Tree node for a metadata object. All of its behaviour comes from WsDataTreeNode.
 */
public class TableCollectionTreeNode extends WsDataTreeNode
{
    private static WAdminResource bundle;
    static Class class$com$sas$wadmin$visuals$TableCollectionTreeNode;
    
    public TableCollectionTreeNode(final CMetadata metadataObject) {
        super(metadataObject);
    }
    
    static Class class$(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    static {
        // The resolved Class is cached in the static field, so the lookup by name runs at most
        // once.
        TableCollectionTreeNode.bundle = new WAdminResource((class$com$sas$wadmin$visuals$TableCollectionTreeNode == null) ? (class$com$sas$wadmin$visuals$TableCollectionTreeNode = class$("com.ralnoro.wadmin.visuals.TableCollectionTreeNode")) : class$com$sas$wadmin$visuals$TableCollectionTreeNode);
    }
}
