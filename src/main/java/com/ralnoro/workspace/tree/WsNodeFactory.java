package com.ralnoro.workspace.tree;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;

/**
 * Makes the nodes of the objects and folders a folder node of a {@link WsTreeModel} holds.
 */
public interface WsNodeFactory
{
    /**
     * Makes the node of an object of a folder.
     * @param object the object
     * @param parent the folder's node
     * @return the node, null to leave the object out
     */
    WsTreeNode createObjectNode(Root object, WsTreeNode parent);

    /**
     * Makes the node of a subfolder of a folder.
     * @param folder the subfolder
     * @param parent the folder's node
     * @return the node, null to leave the folder out
     */
    WsTreeNode createFolderNode(Root folder, WsTreeNode parent);
}
