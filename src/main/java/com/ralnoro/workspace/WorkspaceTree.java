package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A tree of the workspace's main window: a root node ({@link #createRootNode()}) whose children
 * are the repositories shown, each with the nodes of its objects. The tree offers Properties,
 * Rename, Delete, Copy, Paste and Refresh actions for the selected nodes; subclasses add their
 * own and enable them in {@link #updateActions()}.
 * <p>
 * {@link #createDataTreeNode(CMetadata, String, String)} makes the node of an object from its
 * type: class <code>&lt;prefix&gt;&lt;MetadataType&gt;&lt;suffix&gt;</code> (e.g.
 * <code>com.ralnoro.wadmin.visuals.JobTreeNode</code>), else <code>&lt;prefix&gt;General&lt;suffix&gt;</code>,
 * else a plain {@link WsDataTreeNode}.
 */
public class WorkspaceTree extends WsTree
{
    private static WAdminResource bundle = new WAdminResource(WorkspaceTree.class);

    /** The workspace the tree belongs to. */
    public Workspace m_workspace;
    protected WorkspaceTreeModel m_model;
    protected JScrollPane m_scrollPane;
    protected boolean m_bShowCheckout = false;
    protected boolean m_bListenForChanges = true;

    protected WsAbstractAction m_actProperties;
    protected WsAbstractAction m_actRename;
    protected WsAbstractAction m_actDelete;
    protected WsAbstractAction m_actCopy;
    protected WsAbstractAction m_actPaste;
    protected WsAbstractAction m_actRefresh;

    public WorkspaceTree()
    {
        super();
        m_workspace = Workspace.getWorkspace();
        createActions();
        addTreeSelectionListener(createSelectionListener());
        setRootVisible(false);
        // the tree the user works in has its actions on the menu bar; the window turns them off
        // again when another component (e.g. a desktop frame) becomes active. Only the main
        // window's shown tree: a tree of a dialog (a group chooser) would keep its actions on the
        // menu bar after the dialog closed, and a menu command would reach two trees
        addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent e)
            {
                WorkspaceTreeObject trees = m_workspace.getTreeObject();
                if (!m_bActive && trees != null && trees.getSelectedTree() == WorkspaceTree.this)
                    updateWorkspaceUIComponents(true);
            }
        });
    }

    /** The icon of a closed folder. */
    public static Icon getClosedFolderIcon()
    {
        return UIManager.getIcon("Tree.closedIcon");
    }

    /** The icon of an open folder. */
    public static Icon getOpenedFolderIcon()
    {
        return UIManager.getIcon("Tree.openIcon");
    }

    /**
     * The tree node of the object: an instance of <code>&lt;prefix&gt;&lt;type&gt;&lt;suffix&gt;</code>
     * made with its one-argument constructor, see the class comment.
     */
    public static WsDataTreeNode createDataTreeNode(CMetadata metadata, String sPrefix, String sSuffix)
    {
        WsDataTreeNode node = instantiate(sPrefix + metadata.getCMetadataType() + sSuffix, metadata);
        if (node == null)
            node = instantiate(sPrefix + "General" + sSuffix, metadata);
        return node != null ? node : new WsDataTreeNode(metadata);
    }

    private static WsDataTreeNode instantiate(String sClass, CMetadata metadata)
    {
        try
        {
            Class c = Class.forName(sClass);
            if (!WsDataTreeNode.class.isAssignableFrom(c))
                return null;
            Constructor[] ctors = c.getConstructors();
            for (int i = 0; i < ctors.length; i++)
            {
                Class[] p = ctors[i].getParameterTypes();
                if (p.length == 1 && p[0].isInstance(metadata))
                    return (WsDataTreeNode) ctors[i].newInstance(new Object[] {metadata});
            }
            return null;
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot create tree node " + sClass + ": " + e);
        }
    }

    // ------------------------------------------------------------------
    // building
    // ------------------------------------------------------------------

    /** Makes the root node and the model and shows the repositories. */
    public void initialize()
    {
        WsTreeNode root = createRootNode();
        m_model = createModel(root);
        setModel(m_model);
        expandNode(root);
        root.setIsExpanded(true);
    }

    /**
     * While shown, and while it listens for changes, the tree shows the objects created in the
     * repository.
     */
    public void addNotify()
    {
        super.addNotify();
        MdObjectStore.addRepositoryListener(m_repositoryListener);
    }

    public void removeNotify()
    {
        MdObjectStore.removeRepositoryListener(m_repositoryListener);
        super.removeNotify();
    }

    /** Hands the objects created in the repository to the model, on the event thread. */
    private final MdStoreListener m_repositoryListener = new MdStoreListener()
    {
        public void MdObjectsAdded(final MdEvent event, final List ids)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (m_bListenForChanges && m_model != null)
                        m_model.MdObjectsAdded(event, ids);
                }
            });
        }

        public void MdObjectsModified(MdEvent event, List ids)
        {
        }

        public void MdObjectsRemoved(MdEvent event, List ids)
        {
        }
    };

    /** Makes the root node; by default one child per repository shown. */
    protected WsTreeNode createRootNode()
    {
        return new cRootNode(this);
    }

    /** Makes the model around the root node. */
    protected WorkspaceTreeModel createModel(WsTreeNode root)
    {
        return new WorkspaceTreeModel(root);
    }

    /** The scroll pane showing the tree, made on first call. */
    public JScrollPane getTreeScrollPane()
    {
        if (m_scrollPane == null)
            m_scrollPane = new JScrollPane(this);
        return m_scrollPane;
    }

    /** Reads the tree again from the repository. */
    public void refresh()
    {
        if (!(getModel().getRoot() instanceof WsTreeNode))
            return;
        WsTreeNode root = (WsTreeNode) getModel().getRoot();
        root.removeAllChildren();
        root.setHasExpanded(false);
        expandNode(root);
        if (getModel() instanceof WorkspaceTreeModel)
            ((WorkspaceTreeModel) getModel()).reload();
    }

    /** Marks nodes of checked-out objects. */
    public void setShowCheckout(boolean b)
    {
        m_bShowCheckout = b;
        repaint();
    }

    public boolean isShowCheckout()
    {
        return m_bShowCheckout;
    }

    /** Whether the tree follows changes made to the objects it shows. */
    public void setListenForChanges(boolean b)
    {
        m_bListenForChanges = b;
    }

    public boolean isListenForChanges()
    {
        return m_bListenForChanges;
    }

    /** Frees the nodes and the model. */
    public void dispose()
    {
        if (getModel().getRoot() instanceof WsTreeNode)
            ((WsTreeNode) getModel().getRoot()).saveSettingsAndCleanUp();
        if (m_model != null)
            m_model.dispose();
    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);
        WsAbstractAction[] actions = {m_actProperties, m_actRename, m_actDelete, m_actCopy, m_actPaste, m_actRefresh};
        for (int i = 0; i < actions.length; i++)
        {
            if (actions[i] != null)
                actions[i].setActive(bActive);
        }
        if (bActive)
            updateActions();
    }

    // ------------------------------------------------------------------
    // actions
    // ------------------------------------------------------------------

    /** Makes the tree's actions. */
    protected void createActions()
    {
        m_actProperties = createPropertiesAction();
        m_actRename = new cAction("WorkspaceTree.Rename", "rename") { void run() { onRename(); } };
        m_actDelete = new cAction("WorkspaceTree.Delete", "delete") { void run() { onDelete(); } };
        m_actCopy = new cAction("WorkspaceTree.Copy", "copy") { void run() { onCopy(); } };
        m_actPaste = new cAction("WorkspaceTree.Paste", "paste") { void run() { onPaste(); } };
        m_actRefresh = new cAction("WorkspaceTree.Refresh", "refresh") { void run() { onRefresh(); } };
    }

    /** Makes the action that opens the selected object's properties. */
    protected WsAbstractAction createPropertiesAction()
    {
        return new cAction("WorkspaceTree.Properties", "properties") { void run() { onProperties(); } };
    }

    /** Makes the listener that updates the actions when the selection changes. */
    protected TreeSelectionListener createSelectionListener()
    {
        return new cSelectListener(this);
    }

    /** Updates the tree's actions when its selection changes; subclasses extend it. */
    protected static class cSelectListener implements TreeSelectionListener
    {
        private final WorkspaceTree m_tree;

        protected cSelectListener(WorkspaceTree tree)
        {
            m_tree = tree;
        }

        public void valueChanged(TreeSelectionEvent e)
        {
            m_tree.updateActions();
        }
    }

    /** Enables the actions that apply to the selected nodes. */
    protected void updateActions()
    {
        WsTreeNode[] nodes = getSelectedNodes();
        boolean bOneData = nodes.length == 1 && nodes[0] instanceof WsDataTreeNode;
        boolean bDeleteable = nodes.length > 0;
        for (int i = 0; i < nodes.length; i++)
            bDeleteable &= nodes[i].isDeleteable() && nodes[i].getMetadata() != null;
        if (m_actProperties != null)
            m_actProperties.setEnabled(bOneData);
        if (m_actRename != null)
            m_actRename.setEnabled(bOneData && nodes[0].isEditable());
        if (m_actDelete != null)
            m_actDelete.setEnabled(bDeleteable);
        if (m_actCopy != null)
            m_actCopy.setEnabled(false);
        if (m_actPaste != null)
            m_actPaste.setEnabled(false);
        if (m_actRefresh != null)
            m_actRefresh.setEnabled(true);
    }

    protected void addPopupMenuItems(JPopupMenu menu, WsTreeNode[] nodes)
    {
        super.addPopupMenuItems(menu, nodes);
        if (m_actRefresh != null)
        {
            if (menu.getComponentCount() > 0)
                menu.addSeparator();
            menu.add(new JMenuItem(m_actRefresh));
        }
    }

    /** Opens the property view of the selected object. */
    public void onProperties()
    {
        WsTreeNode node = getSelectedNode();
        if (node instanceof WsDataTreeNode)
            ((WsDataTreeNode) node).onProperties();
    }

    /** Asks for a new name of the selected object and saves it. */
    public void onRename()
    {
        WsTreeNode node = getSelectedNode();
        if (!(node instanceof WsDataTreeNode) || node.getMetadata() == null)
            return;
        String sName = (String) JOptionPane.showInputDialog(this, bundle.getString("WorkspaceTree.Rename.Prompt.txt"),
            bundle.getString("WorkspaceTree.Rename.txt"), JOptionPane.QUESTION_MESSAGE, null, null, node.getName());
        if (sName == null || sName.trim().length() == 0 || sName.equals(node.getName()))
            return;
        try
        {
            CMetadata o = node.getMetadata();
            o.setName(sName.trim());
            o.updateMetadataAll();
            ((WsDataTreeNode) node).updateName(sName.trim());
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
        }
    }

    /** Deletes the selected objects from the repository, after asking. */
    public void onDelete()
    {
        WsTreeNode[] nodes = getSelectedNodes();
        if (nodes.length == 0)
            return;
        if (JOptionPane.showConfirmDialog(this, bundle.messageString("WorkspaceTree.Delete.Confirm.fmt",
                Integer.valueOf(nodes.length)), bundle.getString("WorkspaceTree.Delete.txt"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        for (int i = 0; i < nodes.length; i++)
        {
            CMetadata o = nodes[i].getMetadata();
            if (o == null || !nodes[i].isDeleteable())
                continue;
            try
            {
                o.getObjectStore().deleteObject(o);
                o.getObjectStore().updatedMetadataAll();
                if (m_model != null)
                    m_model.removeChild(nodes[i]);
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Deleting");
                return;
            }
        }
    }

    /** Copies the selected objects; the base tree has nothing to copy. */
    public void onCopy()
    {
    }

    /** Pastes copied objects; the base tree has nothing to paste. */
    public void onPaste()
    {
    }

    public void onRefresh()
    {
        refresh();
    }

    /** An action of the tree, calling one of its methods. */
    private abstract class cAction extends WsAbstractAction
    {
        cAction(String sKey, String sMenuId)
        {
            super(bundle, sKey);
            setMenuSupportId(sMenuId);
        }

        abstract void run();

        public void actionPerformed(ActionEvent e)
        {
            run();
        }
    }

    // ------------------------------------------------------------------
    // nodes
    // ------------------------------------------------------------------

    /** Root node: one child per repository shown in the workspace. */
    public static class cRootNode extends WsTreeNode
    {
        protected WorkspaceTree m_tree;

        public cRootNode(WorkspaceTree tree)
        {
            super("");
            m_tree = tree;
            setSorted(false);
            setDragSource(false);
        }

        public void addChildren()
        {
            List repositories = Workspace.getWorkspace().getSelectedRepositories();
            for (int i = 0; repositories != null && i < repositories.size(); i++)
            {
                WsTreeNode child = createChild((CMetadata) repositories.get(i));
                if (child != null)
                    addChild(child);
            }
        }

        /** Makes the node of a repository. */
        public WsTreeNode createChild(CMetadata repository)
        {
            return new cRepositoryNode(m_tree, repository);
        }
    }

    /** Node of a repository; subclasses make the children of the tree's kind. */
    public static class cRepositoryNode extends WsDataTreeNode
    {
        protected WorkspaceTree m_tree;

        public cRepositoryNode(WorkspaceTree tree, CMetadata repository)
        {
            super(repository);
            m_tree = tree;
            setDragSource(false);
        }

        /** Makes the child node for a type of object; the base node makes none. */
        public WsTreeNode createChild(String sType)
        {
            return null;
        }
    }
}
