package com.ralnoro.workspace.plugins;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WsDataTreeNode;

/**
 * A plug-in that brings a metadata type of its own into the trees: its group in the inventory
 * tree and the tree nodes of its objects.
 */
public interface TreeNodeInterface extends PluginInterface
{
    /**
     * Returns the metadata type of the plug-in's objects.
     * @return the type
     */
    String getCMetadataType();

    /**
     * Returns the label of the type's group in the inventory tree.
     * @return the label
     */
    String getTreeNodeLabel();

    /**
     * Returns the tree node of an object of the type.
     * @param metadata the object
     * @return the node
     */
    WsDataTreeNode getDataTreeNode(CMetadata metadata);
}
