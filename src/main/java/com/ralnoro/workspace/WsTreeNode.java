package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the workspace trees: a name, an icon and a tool tip, children made when the node is
 * first expanded ({@link #addChildren()}), a popup menu and a default action (double click).
 * Children are kept sorted by name unless {@link #setSorted(boolean)} says otherwise.
 */
public class WsTreeNode extends DefaultMutableTreeNode
{
    protected String m_sName;
    protected Icon m_icon;
    protected String m_sToolTip;
    protected boolean m_bDeleteable = false;
    protected boolean m_bRenameable = false;
    protected boolean m_bDragSource = true;
    protected boolean m_bDropTarget = false;
    protected boolean m_bSorted = true;
    protected boolean m_bEditable = true;
    protected boolean m_bHasExpanded = false;
    protected boolean m_bIsExpanded = false;

    /** The model the node belongs to, once added through it. */
    protected WorkspaceTreeModel m_Model;

    public WsTreeNode()
    {
        this("");
    }

    public WsTreeNode(String sName)
    {
        super();
        m_sName = sName;
        setUserObject(sName);
    }

    public WsTreeNode(String sName, String sToolTip, Icon icon)
    {
        this(sName);
        m_sToolTip = sToolTip;
        m_icon = icon;
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
        setUserObject(sName);
    }

    public String toString()
    {
        return m_sName == null ? "" : m_sName;
    }

    public String getToolTip()
    {
        return m_sToolTip;
    }

    public Icon getIcon()
    {
        return m_icon;
    }

    /** The icon drawn for the node, expanded or not. */
    public Icon getIcon(boolean bExpanded)
    {
        return getIcon();
    }

    public void setIcon(ImageIcon icon)
    {
        m_icon = icon;
    }

    /** Whether the user may rename the node (its tree's Rename action). */
    public boolean isRenameable()
    {
        return m_bRenameable;
    }

    public void setRenameable(boolean bRenameable)
    {
        m_bRenameable = bRenameable;
    }

    /** The metadata object the node stands for; null for folders. */
    public CMetadata getMetadata()
    {
        return null;
    }

    /** The FQID of the node's object; null for folders. */
    public String getFQID()
    {
        return null;
    }

    // ------------------------------------------------------------------
    // children
    // ------------------------------------------------------------------

    /** Adds the child, at its sorted place when the node sorts its children. */
    public void addChild(WsTreeNode child)
    {
        int index = getChildCount();
        if (m_bSorted)
        {
            index = 0;
            while (index < getChildCount()
                   && String.valueOf(getChildAt(index)).compareToIgnoreCase(child.toString()) <= 0)
                index++;
        }
        insert(child, index);
        child.m_Model = m_Model;
        if (m_Model != null)
            m_Model.nodesWereInserted(this, new int[] {index});
    }

    /** Makes the children; called when the node is expanded for the first time. */
    public void addChildren()
    {
    }

    /** Whether an object created in the repository is shown among this node's children. */
    public boolean isValidParentFor(CMetadata object)
    {
        return false;
    }

    /** The node of an object shown among this node's children. */
    public WsTreeNode createChild(CMetadata object)
    {
        return null;
    }

    public boolean hasExpanded()
    {
        return m_bHasExpanded;
    }

    public void setHasExpanded(boolean b)
    {
        m_bHasExpanded = b;
    }

    public boolean isExpanded()
    {
        return m_bIsExpanded;
    }

    public void setIsExpanded(boolean b)
    {
        m_bIsExpanded = b;
    }

    public boolean isSorted()
    {
        return m_bSorted;
    }

    public void setSorted(boolean b)
    {
        m_bSorted = b;
    }

    // ------------------------------------------------------------------
    // behaviour
    // ------------------------------------------------------------------

    public boolean isEditable()
    {
        return m_bEditable;
    }

    /** Whether the node (its name) may be changed. */
    public void setIsEditable(boolean b)
    {
        m_bEditable = b;
    }

    public boolean isDeleteable()
    {
        return m_bDeleteable;
    }

    public boolean isDragSource()
    {
        return m_bDragSource;
    }

    public void setDragSource(boolean b)
    {
        m_bDragSource = b;
    }

    public boolean isDropTarget()
    {
        return m_bDropTarget;
    }

    public void setDropTarget(boolean b)
    {
        m_bDropTarget = b;
    }

    /** Whether the node takes what is dragged over it; by default whether it is a drop target. */
    public boolean isDropTarget(DropTargetDragEvent event)
    {
        return isDropTarget();
    }

    /** Whether the node takes what is dropped on it; by default whether it is a drop target. */
    public boolean isDropTarget(DropTargetDropEvent event)
    {
        return isDropTarget();
    }

    /**
     * Takes what was dropped on the node (the tree has accepted the drop, as the node said it
     * takes it); the base node takes nothing.
     */
    public void drop(DropTargetDropEvent event)
    {
        event.dropComplete(false);
    }

    /** The node's popup menu: the items of {@link #addPopupMenuItems(JPopupMenu)}. */
    public JPopupMenu getPopupMenu(WAdminResource bundle)
    {
        JPopupMenu menu = new JPopupMenu();
        addPopupMenuItems(menu);
        return menu;
    }

    /** Adds the node's items to a popup menu. */
    public void addPopupMenuItems(JPopupMenu menu)
    {
    }

    /** Runs on a double click; the base node does nothing. */
    public void doDefaultAction()
    {
    }

    /** Called when the node's tree becomes active (true) or inactive. */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
    }

    /** Saves settings and frees resources when the tree goes away. */
    public void saveSettingsAndCleanUp()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i) instanceof WsTreeNode)
                ((WsTreeNode) getChildAt(i)).saveSettingsAndCleanUp();
        }
    }
}
