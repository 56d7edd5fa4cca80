package com.ralnoro.workspace;

import java.awt.GraphicsEnvironment;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of {@link WsTreeNode}s. A node makes its children when first expanded; a double click
 * runs the selected node's default action; a popup trigger shows the node's popup menu (or asks
 * the popup listener). Nodes can be dragged and dropped on nodes that accept drops.
 */
public class WsTree extends JTree
{
    private static WAdminResource bundle = new WAdminResource(WsTree.class);

    protected boolean m_bDefaultActionEnabled = true;
    protected boolean m_bPopupMenuEnabled = true;
    protected WsPopupMenuRequestListener m_lsnrPopup;
    protected boolean m_bDraggingEnabled = false;

    /** True while a drag started in the tree is under way. */
    protected boolean m_bDragging = false;

    /** The node whose actions are active (the single selected node), or null. */
    protected WsTreeNode m_nodeActive;

    /** Whether the tree is the active component of the window (its actions are live). */
    protected boolean m_bActive = false;
    protected boolean m_bDroppingEnabled = false;

    protected DragSource m_dragSource;
    private DropTarget m_dropTarget;

    public WsTree()
    {
        this(new WorkspaceTreeModel(new WsTreeNode("")));
    }

    public WsTree(TreeModel model)
    {
        super(model);
        setCellRenderer(new WsDefaultTreeCellRenderer());
        setShowsRootHandles(true);
        ToolTipManager.sharedInstance().registerComponent(this);
        addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException
            {
                Object o = e.getPath().getLastPathComponent();
                if (o instanceof WsTreeNode)
                {
                    WsTreeNode node = (WsTreeNode) o;
                    expandNode(node);
                    node.setIsExpanded(true);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e)
            {
                Object o = e.getPath().getLastPathComponent();
                if (o instanceof WsTreeNode)
                    ((WsTreeNode) o).setIsExpanded(false);
            }
        });
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e) { popup(e); }
            public void mouseReleased(MouseEvent e) { popup(e); }

            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1 || !m_bDefaultActionEnabled)
                    return;
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path != null && path.getLastPathComponent() instanceof WsTreeNode)
                {
                    WsTreeNode node = (WsTreeNode) path.getLastPathComponent();
                    if (node.isLeaf() || !node.getAllowsChildren())
                        node.doDefaultAction();
                }
            }
        });
    }

    /** Makes the node's children the first time it is expanded. */
    protected void expandNode(WsTreeNode node)
    {
        if (node.hasExpanded())
            return;
        node.setHasExpanded(true);
        if (getModel() instanceof WorkspaceTreeModel)
            node.m_Model = (WorkspaceTreeModel) getModel();
        node.addChildren();
        if (getModel() instanceof WorkspaceTreeModel)
            ((WorkspaceTreeModel) getModel()).nodeStructureChanged(node);
    }

    private void popup(MouseEvent e)
    {
        if (!e.isPopupTrigger() || !m_bPopupMenuEnabled)
            return;
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null && !isPathSelected(path))
            setSelectionPath(path);
        if (m_lsnrPopup != null)
            m_lsnrPopup.popupMenuRequested(e);
        else
            showPopupMenu(e);
    }

    /** Shows the popup menu of the selected node(s). */
    public void showPopupMenu(MouseEvent e)
    {
        WsTreeNode[] nodes = getSelectedNodes();
        JPopupMenu menu = nodes.length == 1 ? nodes[0].getPopupMenu(bundle) : new JPopupMenu();
        addPopupMenuItems(menu, nodes);
        if (menu.getComponentCount() > 0)
            menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /** Adds the tree's items for the selected nodes to their popup menu. */
    protected void addPopupMenuItems(JPopupMenu menu, WsTreeNode[] nodes)
    {
        if (nodes.length == 1)
            addPopupMenuItems(menu, nodes[0]);
    }

    /** Adds the tree's items for one selected node to its popup menu. */
    protected void addPopupMenuItems(JPopupMenu menu, WsTreeNode node)
    {
    }

    public void setDefaultActionEnabled(boolean b)
    {
        m_bDefaultActionEnabled = b;
    }

    public void setPopupMenuEnabled(boolean b)
    {
        m_bPopupMenuEnabled = b;
    }

    /** Hands popup triggers to the listener instead of showing the node's menu. */
    public void setPopupMenuRequestListener(WsPopupMenuRequestListener l)
    {
        m_lsnrPopup = l;
    }

    public void setToolTipsEnabled(boolean b)
    {
        if (b)
            ToolTipManager.sharedInstance().registerComponent(this);
        else
            ToolTipManager.sharedInstance().unregisterComponent(this);
    }

    public String getToolTipText(MouseEvent e)
    {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof WsTreeNode)
            return ((WsTreeNode) path.getLastPathComponent()).getToolTip();
        return null;
    }

    // ------------------------------------------------------------------
    // selection
    // ------------------------------------------------------------------

    /** The last selected node, or null. */
    public WsTreeNode getSelectedNode()
    {
        Object o = getLastSelectedPathComponent();
        return o instanceof WsTreeNode ? (WsTreeNode) o : null;
    }

    /** The selected nodes. */
    public WsTreeNode[] getSelectedNodes()
    {
        TreePath[] paths = getSelectionPaths();
        List nodes = new ArrayList();
        for (int i = 0; paths != null && i < paths.length; i++)
        {
            if (paths[i].getLastPathComponent() instanceof WsTreeNode)
                nodes.add(paths[i].getLastPathComponent());
        }
        return (WsTreeNode[]) nodes.toArray(new WsTreeNode[nodes.size()]);
    }

    /** The node with the focus (the lead selection), or null. */
    public WsTreeNode getActiveNode()
    {
        TreePath lead = getLeadSelectionPath();
        if (lead != null && lead.getLastPathComponent() instanceof WsTreeNode)
            return (WsTreeNode) lead.getLastPathComponent();
        return getSelectedNode();
    }

    /** Expands every node. */
    public void expand()
    {
        for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
    }

    /** Tells the active node (else the selected one) whether the tree is active. */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        m_bActive = bActive;
        WsTreeNode node = m_nodeActive != null ? m_nodeActive : getSelectedNode();
        if (node != null)
            node.updateWorkspaceUIComponents(bActive);
    }

    // ------------------------------------------------------------------
    // drag and drop
    // ------------------------------------------------------------------

    /**
     * Lets the user drag nodes that are drag sources (without a display, where the JDK refuses a
     * drag source, only the flag is kept).
     */
    public void setDraggingEnabled(boolean b)
    {
        m_bDraggingEnabled = b;
        if (b && m_dragSource == null && !GraphicsEnvironment.isHeadless())
        {
            m_dragSource = new DragSource();
            m_dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE,
                                                            createDragGestureListener());
        }
    }

    /** Lets nodes that are drop targets take drops (without a display only the flag is kept). */
    public void setDroppingEnabled(boolean b)
    {
        m_bDroppingEnabled = b;
        if (b && m_dropTarget == null && !GraphicsEnvironment.isHeadless())
        {
            m_dropTarget = new DropTarget(this, new DropTargetAdapter()
            {
                public void dragOver(DropTargetDragEvent e)
                {
                    WsTreeNode node = nodeAt(e.getLocation());
                    if (node != null && node.isDropTarget(e))
                        e.acceptDrag(e.getDropAction());
                    else
                        e.rejectDrag();
                }

                public void drop(DropTargetDropEvent e)
                {
                    WsTreeNode node = nodeAt(e.getLocation());
                    if (m_bDroppingEnabled && node != null && node.isDropTarget(e))
                    {
                        e.acceptDrop(e.getDropAction());
                        node.drop(e);
                    }
                    else
                        e.rejectDrop();
                }
            });
        }
        if (m_dropTarget != null)
            m_dropTarget.setActive(b);
    }

    private WsTreeNode nodeAt(java.awt.Point p)
    {
        TreePath path = getPathForLocation(p.x, p.y);
        return path != null && path.getLastPathComponent() instanceof WsTreeNode
               ? (WsTreeNode) path.getLastPathComponent() : null;
    }

    /** Starts dragging the selected nodes' objects when they are all drag sources. */
    protected DragGestureListener createDragGestureListener()
    {
        return new DragGestureListener()
        {
            public void dragGestureRecognized(DragGestureEvent dge)
            {
                if (!m_bDraggingEnabled)
                    return;
                WsTreeNode[] nodes = getSelectedNodes();
                if (nodes.length == 0)
                    return;
                DNDObject dnd = new DNDObject();
                for (int i = 0; i < nodes.length; i++)
                {
                    if (!nodes[i].isDragSource() || nodes[i].getMetadata() == null)
                        return;
                    dnd.add(nodes[i].getMetadata());
                }
                dge.startDrag(DragSource.DefaultCopyDrop, dnd, createDragSourceListener());
                m_bDragging = true;
            }
        };
    }

    /** Hears how a drag from the tree ends; the base listener notes that no drag runs any more. */
    protected DragSourceListener createDragSourceListener()
    {
        return new DragSourceAdapter()
        {
            public void dragDropEnd(java.awt.dnd.DragSourceDropEvent e)
            {
                m_bDragging = false;
            }
        };
    }
}
