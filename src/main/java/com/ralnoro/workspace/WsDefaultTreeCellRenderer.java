/*
 * Draws tree cells with the standard label look, then gives each WsTreeNode the icon it has for
 * its expanded state and its own tool tip.
 */
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a {@link WsTreeNode} with its own icon and tool tip.
 */
public class WsDefaultTreeCellRenderer extends DefaultTreeCellRenderer
{
    public WsDefaultTreeCellRenderer()
    {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
        // The superclass sets text, colours and the default icon first, so a node whose getIcon
        // returns null keeps that default icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof WsTreeNode)
        {
            WsTreeNode node = (WsTreeNode) value;
            Icon icon = node.getIcon(expanded);
            if (icon != null)
                setIcon(icon);
            // This is set even when the node's tip is null, so the tip of the node drawn before on
            // this reused label is cleared.
            setToolTipText(node.getToolTip());
        }
        return this;
    }
}
