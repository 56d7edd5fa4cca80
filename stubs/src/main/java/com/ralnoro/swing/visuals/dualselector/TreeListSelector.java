/* Stand-in for the maker's Swing dual selector: choose items (tree paths) from a tree into a
 * list. */
package com.ralnoro.swing.visuals.dualselector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * A dual selector whose source is a tree; the chosen items are tree paths.
 */
public class TreeListSelector extends AbstractDualSelector {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a selector with an empty tree.
     */
    public TreeListSelector() {
        this(new JTree(new DefaultTreeModel(new DefaultMutableTreeNode())));
    }

    private TreeListSelector(JTree tree) {
        super(tree, new JTreeDualSelectorAdapter(tree));
    }

    /**
     * Sets the available items' tree.
     *
     * @param model the tree model (a DefaultTreeModel allows moving items out)
     */
    public void setModel(TreeModel model) {
        ((JTree) getSourceComponent()).setModel(model);
    }

    /**
     * Sets how the tree nodes are drawn.
     *
     * @param renderer the renderer
     */
    public void setSourceCellRenderer(TreeCellRenderer renderer) {
        ((JTree) getSourceComponent()).setCellRenderer(renderer);
    }

    /**
     * Sets whether nodes with children may be chosen (else only leaves).
     *
     * @param moveable true to allow parent nodes
     */
    public void setParentNodesMoveable(boolean moveable) {
        ((JTreeDualSelectorAdapter) sourceAdapter).setParentNodesMoveable(moveable);
    }
}
