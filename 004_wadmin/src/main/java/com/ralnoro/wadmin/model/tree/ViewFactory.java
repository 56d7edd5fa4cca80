package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;

/**
 * Opens views of logical objects.
 */
public final class ViewFactory {

    private ViewFactory() {
    }

    /**
     * Open a view of a logical object (or bring its open view to the front).
     *
     * @param lob the object
     * @param viewClass the view's class
     * @return the view
     */
    public static Object showView(LogicalObjectInterface lob, Class viewClass) {
        try {
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ViewFactory:" + lob.getName());
            CMetadata mdo = Workspace.getMdFactory().createComplexMetadataObject(store, lob.getName(),
                lob.getTypeInterface().getMetadataType(), lob.getID());
            return WsViewFactory.showView((com.ralnoro.metadata.CMetadata) mdo, viewClass);
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
            return null;
        }
    }
}
