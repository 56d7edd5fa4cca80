package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.tree.WsTreeModel;

import java.rmi.RemoteException;

/**
 * A tree node that shows a logical object of the repository (a job, a table, a folder ...): it
 * can be deleted while nobody holds a lock on it, and checked out while change management is on.
 */
public class DefaultLogicalObjectNode extends WsDataTreeNode {

    private final LogicalObjectInterface m_lob;

    /**
     * @param lob the logical object
     * @param mdo its metadata object
     */
    public DefaultLogicalObjectNode(LogicalObjectInterface lob, Root mdo) {
        super((com.ralnoro.metadata.CMetadata) mdo);
        m_lob = lob;
    }

    /** @return the logical object the node shows */
    public LogicalObjectInterface getLogicalObject() {
        return m_lob;
    }

    /** @return the metadata type of the object, e.g. "Tree" */
    public String getType() {
        return m_lob.getTypeInterface().getMetadataType();
    }

    /** @return the tree model the node belongs to */
    public WsTreeModel getTreeModel() {
        return (WsTreeModel) m_Model;
    }

    /** Make the node's children, once. */
    public void expand() {
        if (!hasExpanded()) {
            setHasExpanded(true);
            addChildren();
        }
    }

    /** The object can be deleted while nobody holds a lock on it. */
    public boolean isDeleteable() {
        return m_lob.ischeckOutAllowed();
    }

    /**
     * Asked just before deleting, when the user can still be told why not.
     *
     * @return true if the object may be deleted now
     */
    public boolean isReallyDeleteable() {
        return isDeleteable();
    }

    /** The object can be checked out while change management is on and nobody holds it. */
    public boolean isCheckOutable() {
        return Workspace.getWorkspace().getChangeManagementState() != Workspace.CHANGEMANAGEMENT_OFF
            && m_lob.ischeckOutAllowed();
    }

    /**
     * Delete the object from the repository and its node from the tree.
     *
     * @param op tells whether the user cancelled the operation
     */
    public void delete(OperationUserInteractionInterface op) {
        if (op != null && op.isOperationCancelled())
            return;
        try {
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "DefaultLogicalObjectNode:delete");
            try {
                CMetadata mdo = Workspace.getMdFactory().createComplexMetadataObject(store, getName(), getType(), getFQID());
                store.deleteObject(mdo);
                store.updatedMetadataAll();
            } finally {
                store.dispose();
            }
            if (m_Model != null)
                m_Model.removeChild(this);
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Deleting");
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Take the object's metadata object anew.
     *
     * @param mdo the object's metadata object
     */
    public void updateMetadata(CMetadata mdo) {
        m_oMetadata = (com.ralnoro.metadata.CMetadata) mdo;
        updateName(m_oMetadata.getName());
    }
}
