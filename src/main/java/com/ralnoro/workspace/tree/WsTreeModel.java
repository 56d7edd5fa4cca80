package com.ralnoro.workspace.tree;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsTreeNode;

import java.rmi.RemoteException;

/**
 * The model of a tree of repository folders: its folder nodes make their children with the
 * model's node factory, showing what its node filter accepts, and read each folder through an
 * object store of its own ({@link #acquireComplexObject(Root)}, {@link #disposeComplexObject(Tree)}).
 */
public class WsTreeModel extends WorkspaceTreeModel
{
    private final WsNodeFactory m_factory;

    private final WsNodeFilter m_filter;

    /**
     * Creates the model.
     * @param root the root node
     * @param factory the factory of the nodes
     * @param filter the filter of the nodes, null to show everything
     */
    public WsTreeModel(WsTreeNode root, WsNodeFactory factory, WsNodeFilter filter)
    {
        super(root);
        m_factory = factory;
        m_filter = filter;
    }

    /**
     * Returns the factory of the nodes.
     * @return the factory
     */
    public WsNodeFactory getNodeFactory()
    {
        return m_factory;
    }

    /**
     * Returns the filter of the nodes.
     * @return the filter, null when everything is shown
     */
    public WsNodeFilter getNodeFilter()
    {
        return m_filter;
    }

    /**
     * Reads an object into an object store of its own, to read its associations.
     * @param object the object
     * @return the copy in the new store; give it back with disposeComplexObject
     */
    public Root acquireComplexObject(Root object)
    {
        MdObjectStore store = MdObjectFactory.createObjectStore();
        return (Root) MdObjectFactory.createComplexMetadataObject(store, (CMetadata) object);
    }

    /**
     * Releases an object got from acquireComplexObject, with its store.
     * @param object the object
     */
    public void disposeComplexObject(Tree object)
    {
        if (object == null)
            return;
        try
        {
            if (object.getObjectStore() != null)
                object.getObjectStore().dispose();
        }
        catch (RemoteException e)
        {
            com.ralnoro.workspace.Workspace.handleRemoteException(e);
        }
    }
}
