package com.ralnoro.workspace.models.tree;

import javax.swing.tree.TreeNode;

/**
 * A node of the trees of the newer editors (e.g. the checkouts tree).
 */
public interface ITreeNode extends TreeNode
{
    /**
     * Returns the object the node shows.
     * @return the object, may be null for a folder of the tree itself
     */
    Object getUserObject();
}
