package com.ralnoro.workspace.tree;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;

/**
 * Decides which objects and folders a folder node of a {@link WsTreeModel} shows.
 */
public interface WsNodeFilter
{
    /**
     * Tells whether a node is shown for an object.
     * @param object the object or subfolder
     * @param parent the node of the folder that holds it
     * @return true to show it
     */
    boolean accept(Root object, WsTreeNode parent);
}
