package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.SimpleBrowseObject;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that shows a browsed repository object.
 */
public class SimpleBrowseObjectTreeNode extends DefaultMutableTreeNode implements ITreeNode
{
    /**
     * Creates the node of an object.
     * @param object the object
     */
    public SimpleBrowseObjectTreeNode(SimpleBrowseObject object)
    {
        super(object, false);
    }

    /**
     * Returns the object the node shows.
     * @return the object
     */
    public SimpleBrowseObject getSimpleBrowseObject()
    {
        return (SimpleBrowseObject) getUserObject();
    }
}
