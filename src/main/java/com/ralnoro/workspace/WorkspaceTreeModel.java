package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

/**
 * Model of a workspace tree. Nodes are added and removed through it so the tree shows the
 * change. A node that has not been expanded yet counts as a folder when the model asks the
 * nodes whether they allow children. As a store listener the model hears objects created,
 * changed and deleted; subclasses act on them ({@link #objectsCreated(MdEvent, List)} ...).
 */
public class WorkspaceTreeModel extends DefaultTreeModel implements MdStoreListener
{
    protected String m_sName;
    protected MdObjectStore m_store;

    public WorkspaceTreeModel(WsTreeNode root)
    {
        super(root, true);
        if (root != null)
            root.m_Model = this;
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
    }

    /** The root node. */
    public WsTreeNode getNodeRoot()
    {
        return (WsTreeNode) getRoot();
    }

    /** Adds the child to the parent (at its sorted place) and shows it. */
    public void addChild(WsTreeNode child, WsTreeNode parent)
    {
        parent.m_Model = this;
        parent.addChild(child);
        child.m_Model = this;
    }

    /** Removes the node from its parent and from the tree. */
    public void removeChild(WsTreeNode child)
    {
        if (child.getParent() != null)
            removeNodeFromParent(child);
    }

    /** Puts a node in the place of another. */
    public void replaceChild(WsTreeNode oldChild, WsTreeNode newChild)
    {
        javax.swing.tree.MutableTreeNode parent = (javax.swing.tree.MutableTreeNode) oldChild.getParent();
        if (parent == null)
            return;
        int index = parent.getIndex(oldChild);
        removeNodeFromParent(oldChild);
        newChild.m_Model = this;
        insertNodeInto(newChild, parent, index);
    }

    public boolean isLeaf(Object node)
    {
        if (node instanceof WsTreeNode)
        {
            WsTreeNode n = (WsTreeNode) node;
            if (!n.getAllowsChildren())
                return true;
            if (n.hasExpanded() || !asksAllowsChildren())
                return n.getChildCount() == 0;
            return false;
        }
        return super.isLeaf(node);
    }

    /** The store the model reads objects into. */
    public MdObjectStore getObjectStore()
    {
        if (m_store == null)
            m_store = MdObjectFactory.createObjectStore();
        return m_store;
    }

    /** The objects with the given FQIDs (those found in the repository). */
    public ArrayList getObjects(List ids)
    {
        ArrayList objects = new ArrayList();
        for (int i = 0; ids != null && i < ids.size(); i++)
        {
            Object id = ids.get(i);
            CMetadata o = id instanceof CMetadata ? (CMetadata) id : getObjectStore().getObject(String.valueOf(id));
            if (o != null)
                objects.add(o);
        }
        return objects;
    }

    /** Objects were created: each is shown under the expanded nodes that take it as a child. */
    public void objectsCreated(MdEvent event, List ids)
    {
        List objects = getObjects(ids);
        for (int i = 0; i < objects.size(); i++)
            addNodes(getNodeRoot(), (CMetadata) objects.get(i));
    }

    private void addNodes(WsTreeNode node, CMetadata object)
    {
        if (node == null || !node.hasExpanded())
            return;
        for (int i = 0; i < node.getChildCount(); i++)
        {
            if (object.getFQID().equals(((WsTreeNode) node.getChildAt(i)).getFQID()))
                return;
        }
        WsTreeNode child = node.isValidParentFor(object) ? node.createChild(object) : null;
        if (child != null)
            addChild(child, node);
        for (int i = 0; child == null && i < node.getChildCount(); i++)
            addNodes((WsTreeNode) node.getChildAt(i), object);
    }

    /** Objects were changed: the nodes showing them get their new names. */
    public void objectsModified(MdEvent event, List ids)
    {
        List objects = getObjects(ids);
        for (int i = 0; i < objects.size(); i++)
            updateNodes(getNodeRoot(), (CMetadata) objects.get(i));
    }

    /** An object was deleted: the nodes showing it go. */
    public void objectDeleted(MdEvent event, String sFQID)
    {
        removeNodes(getNodeRoot(), sFQID);
    }

    private void updateNodes(WsTreeNode node, CMetadata object)
    {
        if (node == null)
            return;
        if (node instanceof WsDataTreeNode && object.getFQID() != null && object.getFQID().equals(node.getFQID()))
            ((WsDataTreeNode) node).updateName(object.getName());
        for (int i = 0; i < node.getChildCount(); i++)
            updateNodes((WsTreeNode) node.getChildAt(i), object);
    }

    private void removeNodes(WsTreeNode node, String sFQID)
    {
        if (node == null)
            return;
        for (int i = node.getChildCount() - 1; i >= 0; i--)
        {
            WsTreeNode child = (WsTreeNode) node.getChildAt(i);
            if (sFQID != null && sFQID.equals(child.getFQID()))
                removeChild(child);
            else
                removeNodes(child, sFQID);
        }
    }

    public void MdObjectsAdded(MdEvent event, List ids)
    {
        objectsCreated(event, ids);
    }

    public void MdObjectsModified(MdEvent event, List ids)
    {
        objectsModified(event, ids);
    }

    public void MdObjectsRemoved(MdEvent event, List ids)
    {
        for (int i = 0; ids != null && i < ids.size(); i++)
            objectDeleted(event, String.valueOf(ids.get(i)));
    }

    /** Frees the model's store. */
    public void dispose()
    {
        if (m_store != null)
            m_store.dispose();
        m_store = null;
    }
}
