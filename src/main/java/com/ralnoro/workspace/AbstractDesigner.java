package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Tree;
import com.ralnoro.plugins.PluginInterface;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Method;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base of the designers (source designer, target designer, new object wizard): a wizard whose
 * first tab offers a tree of designer plug-ins sorted into categories. Choosing a plug-in adds
 * the plug-in's own tabs to the wizard. The tree is built with {@link #buildTree}; a plug-in's
 * node shows the plug-in's name, icon and tool tip (its getName(), getIcon(), getToolTip(), or
 * for one of several nodes of a plug-in the entries of getNames(), getIcons(), getToolTips()).
 */
public class AbstractDesigner extends WAWizardDialog
{
    /** The model of the tree of plug-ins; a subclass creates it. */
    protected cAbstractDesignerTreeModel m_treeModel;

    /** The tree of plug-ins; the first tab creates it. */
    protected cAbstractDesignerTree m_tree;

    /** The transitions between the wizard's tabs; a subclass creates and sets it. */
    protected WATransitionWizardModel m_wizardModel;

    /**
     * Creates the designer.
     * @param owner the owner window
     * @param title the title
     */
    public AbstractDesigner(Frame owner, String title)
    {
        super(owner, title);
    }

    /**
     * Adds the node of a plug-in to the tree, under the folders of a dot-separated category.
     * @param model the tree's model
     * @param category the folders of the node ("" for none); for one of several nodes of a
     *                 plug-in, the path of the node itself, its last part being the node's name
     * @param root the root of the tree
     * @param plugin the plug-in
     * @param bExpand true to expand the node's folders
     * @param bMultiple true when the plug-in has several nodes and this is one of them
     */
    public void buildTree(cAbstractDesignerTreeModel model, String category, cAbstractDesignerTreeNode root,
                          PluginInterface plugin, boolean bExpand, boolean bMultiple)
    {
        buildTree(model, category, root, plugin, bExpand, bMultiple, 0);
    }

    /**
     * Adds the node of a plug-in to the tree, under the folders of a dot-separated category.
     * @param model the tree's model
     * @param category the folders of the node; for one of several nodes of a plug-in, the path
     *                 of the node itself, its last part being the node's name
     * @param root the root of the tree
     * @param plugin the plug-in
     * @param bExpand true to expand the node's folders
     * @param bMultiple true when the plug-in has several nodes and this is one of them
     * @param index the position of this node among the plug-in's nodes
     */
    public void buildTree(cAbstractDesignerTreeModel model, String category, cAbstractDesignerTreeNode root,
                          PluginInterface plugin, boolean bExpand, boolean bMultiple, int index)
    {
        String path = category == null ? "" : category;
        String name;
        if (bMultiple)
        {
            int dot = path.lastIndexOf('.');
            name = dot < 0 ? path : path.substring(dot + 1);
            path = dot < 0 ? "" : path.substring(0, dot);
        }
        else
        {
            name = text(call(plugin, "getName"));
            if (name == null)
                name = plugin.getClass().getName().substring(plugin.getClass().getName().lastIndexOf('.') + 1);
        }
        cAbstractDesignerTreeNode parent = root;
        StringTokenizer st = new StringTokenizer(path, ".");
        while (st.hasMoreTokens())
        {
            String folder = st.nextToken().trim();
            if (folder.length() == 0)
                continue;
            cAbstractDesignerTreeNode child = null;
            for (int i = 0; i < parent.getChildCount() && child == null; i++)
            {
                cAbstractDesignerTreeNode c = (cAbstractDesignerTreeNode) parent.getChildAt(i);
                if (!(c instanceof cAbstractDesignerPluginNode) && folder.equals(c.getNodeName()))
                    child = c;
            }
            if (child == null)
            {
                child = new cAbstractDesignerTreeNode(this, folder, null);
                model.addChild(child, parent);
            }
            parent = child;
        }
        String toolTip = text(bMultiple ? item(call(plugin, "getToolTips"), index) : call(plugin, "getToolTip"));
        Object icon = bMultiple ? item(call(plugin, "getIcons"), index) : call(plugin, "getIcon");
        cAbstractDesignerPluginNode node = new cAbstractDesignerPluginNode(this, name, toolTip,
            icon instanceof Icon ? (Icon) icon : null, plugin, index);
        model.addChild(node, parent);
        if (bExpand && m_tree != null)
            m_tree.expandPath(new javax.swing.tree.TreePath(parent.getPath()));
    }

    /**
     * Returns the default group (folder) of a role in a repository, e.g. "Documents": the folder
     * of that type (TreeType) or name, wherever it stands, made in the store when there is none
     * yet.
     * @param store the store a new folder is made in
     * @param repository the repository
     * @param role the role, which is the folder's type
     * @return the folder
     */
    public static Tree getDefaultGroup(MdObjectStore store, CMetadata repository, String role)
    {
        String reposFQID = repository.getFQID();
        MdObjectStore readStore = store != null ? store : MdObjectFactory.createObjectStore();
        List trees = MetadataUtil.getMetadataObjectsSubset(readStore, reposFQID, "Tree", 0, "");
        for (int i = 0; trees != null && i < trees.size(); i++)
        {
            if (!(trees.get(i) instanceof Tree))
                continue;
            Tree tree = (Tree) trees.get(i);
            if (role.equalsIgnoreCase(tree.getTreeType()) || role.equalsIgnoreCase(tree.getName()))
                return tree;
        }
        Tree tree = (Tree) MdObjectFactory.createComplexMetadataObject(readStore, role, "Tree", Workspace.repositoryId(repository));
        tree.setAttribute("TreeType", role);
        return tree;
    }

    /** The result of a public method without arguments of a plug-in, null when it has none. */
    private static Object call(Object target, String methodName)
    {
        try
        {
            Method m = target.getClass().getMethod(methodName, new Class[0]);
            return m.invoke(target, new Object[0]);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static Object item(Object list, int index)
    {
        return list instanceof List && index >= 0 && index < ((List) list).size() ? ((List) list).get(index) : null;
    }

    private static String text(Object o)
    {
        return o instanceof String && ((String) o).length() > 0 ? (String) o : null;
    }

    /**
     * A node of the tree of plug-ins: a folder (category).
     */
    public static class cAbstractDesignerTreeNode extends DefaultMutableTreeNode
    {
        /** The designer of the tree. */
        protected final AbstractDesigner m_designer;

        private final String m_sName;

        private final String m_sToolTip;

        /**
         * Creates a node.
         * @param designer the designer
         * @param name the node's name
         * @param toolTip its tool tip, may be null
         */
        public cAbstractDesignerTreeNode(AbstractDesigner designer, String name, String toolTip)
        {
            super(name);
            m_designer = designer;
            m_sName = name;
            m_sToolTip = toolTip;
        }

        /**
         * Returns the node's name.
         * @return the name
         */
        public String getNodeName()
        {
            return m_sName;
        }

        /**
         * Returns the node's tool tip.
         * @return the tool tip, may be null
         */
        public String getToolTip()
        {
            return m_sToolTip;
        }

        /**
         * Returns the node's icon.
         * @return the icon, null for the tree's own
         */
        public Icon getIcon()
        {
            return null;
        }

        /**
         * Returns the node's name.
         * @return the name
         */
        public String toString()
        {
            return m_sName;
        }
    }

    /**
     * The root of the tree of plug-ins.
     */
    public static class cAbstractDesignerRootNode extends cAbstractDesignerTreeNode
    {
        /**
         * Creates the root.
         * @param designer the designer
         * @param name the root's name
         * @param toolTip its tool tip
         */
        public cAbstractDesignerRootNode(AbstractDesigner designer, String name, String toolTip)
        {
            super(designer, name, toolTip);
        }
    }

    /**
     * The node of a plug-in.
     */
    public static class cAbstractDesignerPluginNode extends cAbstractDesignerTreeNode
    {
        private final PluginInterface m_plugin;

        private final int m_iIndex;

        private final Icon m_icon;

        /**
         * Creates the node.
         * @param designer the designer
         * @param name the node's name
         * @param toolTip its tool tip, may be null
         * @param icon its icon, may be null
         * @param plugin the plug-in
         * @param index the position of the node among the plug-in's nodes
         */
        public cAbstractDesignerPluginNode(AbstractDesigner designer, String name, String toolTip, Icon icon,
                                           PluginInterface plugin, int index)
        {
            super(designer, name, toolTip);
            m_plugin = plugin;
            m_iIndex = index;
            m_icon = icon;
            setAllowsChildren(false);
        }

        /**
         * Returns the plug-in.
         * @return the plug-in
         */
        public PluginInterface getPlugin()
        {
            return m_plugin;
        }

        /**
         * Returns the position of the node among the plug-in's nodes.
         * @return the position, 0 for a plug-in with one node
         */
        public int getIndex()
        {
            return m_iIndex;
        }

        public Icon getIcon()
        {
            return m_icon;
        }
    }

    /**
     * The model of the tree of plug-ins.
     */
    public static class cAbstractDesignerTreeModel extends DefaultTreeModel
    {
        /** The designer of the tree. */
        protected final AbstractDesigner m_designer;

        /**
         * Creates the model.
         * @param designer the designer
         * @param root the root
         */
        public cAbstractDesignerTreeModel(AbstractDesigner designer, cAbstractDesignerTreeNode root)
        {
            super(root, true);
            m_designer = designer;
        }

        /**
         * Adds a node as the last child of a parent; subclasses may place it elsewhere.
         * @param newNode the node
         * @param parent the parent
         */
        public void addChild(cAbstractDesignerTreeNode newNode, cAbstractDesignerTreeNode parent)
        {
            insertNodeInto(newNode, parent, parent.getChildCount());
        }
    }

    /**
     * The tree of plug-ins: one node can be selected; nodes show their icons and tool tips.
     */
    public static class cAbstractDesignerTree extends JTree
    {
        /** The designer of the tree. */
        protected final AbstractDesigner m_designer;

        /**
         * Creates the tree.
         * @param designer the designer
         * @param model the model
         */
        public cAbstractDesignerTree(AbstractDesigner designer, cAbstractDesignerTreeModel model)
        {
            super(model);
            m_designer = designer;
            getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            setRootVisible(true);
            setShowsRootHandles(true);
            ToolTipManager.sharedInstance().registerComponent(this);
            setCellRenderer(new DefaultTreeCellRenderer()
            {
                public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                              boolean leaf, int row, boolean hasFocus)
                {
                    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                    if (value instanceof cAbstractDesignerTreeNode)
                    {
                        cAbstractDesignerTreeNode node = (cAbstractDesignerTreeNode) value;
                        if (node.getIcon() != null)
                            setIcon(node.getIcon());
                        setToolTipText(node.getToolTip());
                    }
                    return this;
                }
            });
        }
    }
}
