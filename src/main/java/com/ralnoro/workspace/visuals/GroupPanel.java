/*
 * Shows a repository's groups as a lazily expanded tree and reports the single node the user
 * selects. moveDataToView reads every Tree object of the repository through the store from
 * getStore, adds the ones without a parent as top nodes, and selects the group the wizard proposed
 * by opening the path to it. Child nodes are created only when a node is about to expand; until
 * then a placeholder child gives the node its expand handle. moveDataToStore drops a new proposed
 * group that was not chosen, and saveSettingsAndCleanUp disposes the store the panel made for
 * itself.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * The groups (Tree objects) of a repository as a tree, sub-groups under their parents, from
 * which the user picks one. Inside a wizard the repository and store are the wizard's
 * (REPOSITORY, OBJECTSTORE) unless set.
 */
public class GroupPanel extends WAPanel
{
    private static final WAdminResource bundle = WAdminResource.getBundle(GroupPanel.class);

    protected String m_sRepositoryId;
    protected MdObjectStore m_store;
    /**
     * Store made by getStore when no store was set and the wizard offers none; it is the only
     * store the panel disposes.
     */
    private MdObjectStore m_ownStore;
    protected final DefaultMutableTreeNode m_root = new DefaultMutableTreeNode();
    protected final DefaultTreeModel m_model = new DefaultTreeModel(m_root);
    protected final JTree m_tree = new JTree(m_model);
    /**
     * FQIDs of groups left out of the tree; sub-groups are reached only through their parent's
     * node, so leaving out a group hides its whole subtree.
     */
    protected final List m_excluded = new ArrayList();
    protected final JLabel m_lblRepository = new JLabel(" ");
    /** The group the wizard proposed (its GROUP when the panel was shown). */
    private Tree m_proposed;

    /** A group of the tree (not yet expanded when it has a dummy child). */
    protected static class cGroupNode extends DefaultMutableTreeNode
    {
        /**
         * Set once the real sub-groups have replaced the placeholder, or from the start when there
         * are none, so loadChildren reads each group only once.
         */
        boolean m_bLoaded;

        cGroupNode(Tree tree)
        {
            super(tree);
        }

        Tree getTree()
        {
            return (Tree) getUserObject();
        }

        /**
         * The tree uses the group's name as each node's label.
         */
        public String toString()
        {
            return getTree().getName();
        }
    }

    public GroupPanel()
    {
        super(new BorderLayout(0, 4));
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Expansion is caught before it happens, so the placeholder is replaced by the real
        // children before the tree shows them.
        m_tree.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillExpand(TreeExpansionEvent e)
            {
                Object last = e.getPath().getLastPathComponent();
                if (last instanceof cGroupNode)
                    loadChildren((cGroupNode) last);
            }

            public void treeWillCollapse(TreeExpansionEvent e)
            {
            }
        });
        m_tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Selection changes made while listening is off, such as the one moveDataToView
                // makes, do not mark the data changed.
                if (isListeningForChanges())
                    setDataChanged(true);
            }
        });
        add(m_lblRepository, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(m_tree);
        scroll.setPreferredSize(new Dimension(300, 300));
        add(scroll, BorderLayout.CENTER);
    }

    /** Lists the groups of the repository with the id (8 characters or an FQID). */
    public void setRepository(String sRepositoryId)
    {
        m_sRepositoryId = sRepositoryId;
    }

    /** The store the groups are read into. */
    public void setStore(MdObjectStore store)
    {
        m_store = store;
    }

    /** Groups (and their sub-groups) that may not be chosen, e.g. the groups being moved. */
    public void setExcludedGroups(List fqids)
    {
        m_excluded.clear();
        if (fqids != null)
            m_excluded.addAll(fqids);
    }

    /** @return the chosen group, or null */
    public Tree getSelectedGroup()
    {
        TreePath path = m_tree.getSelectionPath();
        if (path == null || !(path.getLastPathComponent() instanceof cGroupNode))
            return null;
        return ((cGroupNode) path.getLastPathComponent()).getTree();
    }

    private WAWizardDialog getWizard()
    {
        Container c = getTopLevelAncestor();
        return c instanceof WAWizardDialog ? (WAWizardDialog) c : null;
    }

    private CMetadata findRepository()
    {
        WAWizardDialog wizard = getWizard();
        // The wizard's REPOSITORY is used only when no id was set; with neither, the workspace's
        // default repository is used.
        if (m_sRepositoryId == null && wizard != null && wizard.getWizardData("REPOSITORY") instanceof CMetadata)
            return (CMetadata) wizard.getWizardData("REPOSITORY");
        if (m_sRepositoryId == null)
            return Workspace.getWorkspace().getDefaultRepository();
        return RepositoryUtil.findRepository(m_sRepositoryId);
    }

    private MdObjectStore getStore()
    {
        // Order of choice: the store set by setStore, then the wizard's OBJECTSTORE, then a store
        // of the panel's own, made on first need and kept for later calls.
        if (m_store != null)
            return m_store;
        WAWizardDialog wizard = getWizard();
        if (wizard != null && wizard.getWizardData("OBJECTSTORE") instanceof MdObjectStore)
            return (MdObjectStore) wizard.getWizardData("OBJECTSTORE");
        if (m_ownStore == null)
            m_ownStore = MdObjectFactory.createObjectStore(null, "GroupPanel");
        return m_ownStore;
    }

    private boolean isExcluded(Tree tree)
    {
        // Matching is by FQID string, so the list given to setExcludedGroups holds FQIDs, not Tree
        // objects.
        return m_excluded.contains(tree.getFQID());
    }

    private void addGroups(DefaultMutableTreeNode parent, List trees)
    {
        // Sorts the list passed in, in place, by name ignoring case; a null name compares as the
        // text "null".
        Collections.sort(trees, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return String.valueOf(((Tree) a).getName()).compareToIgnoreCase(String.valueOf(((Tree) b).getName()));
            }
        });
        for (int i = 0; i < trees.size(); i++)
        {
            Tree tree = (Tree) trees.get(i);
            if (isExcluded(tree))
                continue;
            cGroupNode node = new cGroupNode(tree);
            AssociationList subs = tree.getSubTrees();
            // A group with sub-groups gets a placeholder child so it shows an expand handle; one
            // without is marked loaded at once and stays a leaf.
            if (subs != null && subs.size() > 0)
                node.add(new DefaultMutableTreeNode(bundle.getString("GroupPanel.Loading.txt")));
            else
                node.m_bLoaded = true;
            parent.add(node);
        }
    }

    private void loadChildren(cGroupNode node)
    {
        if (node.m_bLoaded)
            return;
        // The flag is set before loading, so a later expansion does not rebuild the children;
        // removing the placeholder first leaves only real groups.
        node.m_bLoaded = true;
        node.removeAllChildren();
        List subs = new ArrayList();
        AssociationList list = node.getTree().getSubTrees();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            if (list.get(i) instanceof Tree)
                subs.add(list.get(i));
        }
        addGroups(node, subs);
        // Tells the tree that the node's children changed, so the new nodes appear.
        m_model.nodeStructureChanged(node);
    }

    public void moveDataToView() throws MdException
    {
        boolean bListen = isListeningForChanges();
        setListeningForChanges(false);
        try
        {
            // The tree is rebuilt from scratch on each call.
            m_root.removeAllChildren();
            CMetadata repos = findRepository();
            m_lblRepository.setText(repos == null ? " "
                                    : bundle.messageString("GroupPanel.Repository.fmt", repos.getName()));
            if (repos != null)
            {
                // All Tree objects of the repository are fetched; only those without a parent tree
                // become top nodes, and the rest are reached through their parents.
                List all = MetadataUtil.getMetadataObjectsSubset(getStore(), repos.getFQID(), "Tree", 0, "");
                List roots = new ArrayList();
                for (Iterator it = all.iterator(); it.hasNext();)
                {
                    Object o = it.next();
                    if (o instanceof Tree && ((Tree) o).getParentTree() == null)
                        roots.add(o);
                }
                addGroups(m_root, roots);
            }
            m_model.reload();
            // the wizard's default group starts out chosen (New Job proposes Jobs), where it stands
            WAWizardDialog wizard = getWizard();
            Object group = wizard == null ? null : wizard.getWizardData("GROUP");
            m_proposed = group instanceof Tree ? (Tree) group : null;
            List chain = new ArrayList();
            // Walks up from the proposed group, inserting each at the front, so the chain runs
            // from the top group down; for Jobs under Shared it is [Shared, Jobs].
            for (Tree t = group instanceof Tree ? (Tree) group : null; t != null; t = t.getParentTree())
                chain.add(0, t);
            DefaultMutableTreeNode node = m_root;
            // Each step loads the current node's children and looks for the child holding the very
            // same Tree object; if a link is excluded or absent, node becomes null and the loop
            // stops without a selection.
            for (int c = 0; node != null && c < chain.size(); c++)
            {
                if (node instanceof cGroupNode)
                    loadChildren((cGroupNode) node);
                DefaultMutableTreeNode parent = node;
                node = null;
                for (int i = 0; node == null && i < parent.getChildCount(); i++)
                {
                    if (parent.getChildAt(i) instanceof cGroupNode && ((cGroupNode) parent.getChildAt(i)).getTree() == chain.get(c))
                        node = (DefaultMutableTreeNode) parent.getChildAt(i);
                }
            }
            // The proposed group is selected only when nothing is selected yet.
            if (node != null && node != m_root && getSelectedGroup() == null)
                m_tree.setSelectionPath(new TreePath(node.getPath()));
        }
        finally
        {
            setListeningForChanges(bListen);
        }
    }

    /** A group the wizard made new to propose it is not kept when another is chosen. */
    public void moveDataToStore() throws MdException
    {
        // A proposed group that is new and was not picked is removed from the store the panel
        // reads from.
        if (m_proposed != null && m_proposed.isNewObject() && m_proposed != getSelectedGroup())
            getStore().removeObjectFromStore(m_proposed, "");
    }

    /**
     * A group must be chosen, except in a wizard over a repository without groups (the new object
     * wizards then put the object in their default group, made on first use).
     */
    public boolean validateData()
    {
        // Outside a wizard a selection is always required; inside one, a tree with no top groups
        // passes without one.
        if (getSelectedGroup() == null && (getWizard() == null || m_root.getChildCount() > 0))
        {
            MessageUtil.displayMessage(bundle.getString("GroupPanel.NoGroup.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        // Disabling the tree stops a read-only panel from changing its selection.
        m_tree.setEnabled(bEditable);
    }

    public void saveSettingsAndCleanUp()
    {
        // Only the panel's own store is disposed; stores from setStore or the wizard are left
        // alone.
        if (m_ownStore != null)
            m_ownStore.dispose();
        m_ownStore = null;
        super.saveSettingsAndCleanUp();
    }
}
