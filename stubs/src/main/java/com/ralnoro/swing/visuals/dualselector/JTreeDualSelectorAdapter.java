/* Stand-in for the maker's Swing dual selector: a tree side of a dual selector. */
package com.ralnoro.swing.visuals.dualselector;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A side over a JTree; items are tree paths. Unless parent nodes may move, only leaves are
 * items.
 */
public class JTreeDualSelectorAdapter implements DualSelectorInterface {

    private final JTree m_tree;
    private boolean m_parentNodesMoveable = true;

    /**
     * Creates the side.
     *
     * @param tree the tree
     */
    public JTreeDualSelectorAdapter(JTree tree) {
        m_tree = tree;
    }

    void setParentNodesMoveable(boolean moveable) {
        m_parentNodesMoveable = moveable;
    }

    private boolean isItem(TreePath path) {
        return m_parentNodesMoveable || m_tree.getModel().isLeaf(path.getLastPathComponent());
    }

    public JComponent getComponent() {
        return m_tree;
    }

    public int getCount() {
        return m_tree.getRowCount();
    }

    public int getSelectedCount() {
        return getSelectedItems().size();
    }

    public List getSelectedItems() {
        List items = new ArrayList();
        TreePath[] paths = m_tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (isItem(paths[i])) {
                items.add(paths[i]);
            }
        }
        return items;
    }

    public int getLastSelectedIndex() {
        return m_tree.getLeadSelectionRow();
    }

    public List getAllItems() {
        List items = new ArrayList();
        TreeModel model = m_tree.getModel();
        if (model.getRoot() != null) {
            collect(model, new TreePath(model.getRoot()), items);
        }
        return items;
    }

    private void collect(TreeModel model, TreePath path, List items) {
        Object node = path.getLastPathComponent();
        int count = model.getChildCount(node);
        if (count == 0 || m_parentNodesMoveable) {
            if (path.getParentPath() != null || m_tree.isRootVisible()) {
                items.add(path);
            }
        }
        for (int i = 0; i < count; i++) {
            collect(model, path.pathByAddingChild(model.getChild(node, i)), items);
        }
    }

    public void addItems(List items) {
        if (!(m_tree.getModel() instanceof DefaultTreeModel)) {
            return;
        }
        DefaultTreeModel model = (DefaultTreeModel) m_tree.getModel();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            Object node = item instanceof TreePath ? ((TreePath) item).getLastPathComponent() : item;
            if (!(node instanceof MutableTreeNode) || ((TreeNode) node).getParent() != null) {
                continue;
            }
            Object parent = item instanceof TreePath && ((TreePath) item).getParentPath() != null
                    ? ((TreePath) item).getParentPath().getLastPathComponent() : model.getRoot();
            if (!(parent instanceof MutableTreeNode) || !inModel(model, (TreeNode) parent)) {
                parent = model.getRoot();
            }
            MutableTreeNode p = (MutableTreeNode) parent;
            model.insertNodeInto((MutableTreeNode) node, p, p.getChildCount());
        }
    }

    private static boolean inModel(DefaultTreeModel model, TreeNode node) {
        TreeNode n = node;
        while (n.getParent() != null) {
            n = n.getParent();
        }
        return n == model.getRoot();
    }

    public void removeItems(List items) {
        if (!(m_tree.getModel() instanceof DefaultTreeModel)) {
            return;
        }
        DefaultTreeModel model = (DefaultTreeModel) m_tree.getModel();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            Object node = item instanceof TreePath ? ((TreePath) item).getLastPathComponent() : item;
            if (node instanceof MutableTreeNode && ((TreeNode) node).getParent() != null) {
                model.removeNodeFromParent((MutableTreeNode) node);
            }
        }
    }

    public void setSelectedIndex(int index) {
        if (index < 0) {
            m_tree.clearSelection();
        } else {
            m_tree.setSelectionRow(index);
            m_tree.scrollRowToVisible(index);
        }
    }
}
