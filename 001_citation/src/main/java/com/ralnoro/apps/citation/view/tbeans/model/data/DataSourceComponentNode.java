package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.iquery.metadata.physical.OlapItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of a data source's item tree, as the data dialogs show it: a text, a title (tool tip), a
 * URL that identifies the item, and a node type.
 */
public abstract class DataSourceComponentNode extends DefaultMutableTreeNode {

    private String _nodeType;

    /** The node for one item of a cube. */
    public static DataSourceComponentNode createNode(OlapItem cubeComponent) throws CitationIQException {
        return new CubeComponentNode(cubeComponent);
    }

    /** Text shown for the node. */
    public abstract String getText();

    /** Title (tool tip) of the node. */
    public abstract String getTitle();

    /** Identifier of the node's item, or null. */
    public abstract String getURL();

    protected void setNodeType(String nodeType) {
        _nodeType = nodeType;
    }

    /** Identifier of a cube item within its cube. */
    protected static String getResourceIdentifier(OlapItem olapItem) {
        return olapItem.getUniqueName();
    }
}
