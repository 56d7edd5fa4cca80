package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the objects the trees and lists of the application show (simple objects: id, name and
 * type) into the other forms of the metadata client: logical objects, which change management
 * works on, and full metadata objects of a store.
 */
public class ObjectConverter {

    /** Flags of the metadata request that reads an object with the associations of a template. */
    private static final int TEMPLATE_FLAGS = 0x0008010C;

    private static ObjectConverter s_instance;

    private ObjectConverter() {
    }

    /** @return the converter */
    public static synchronized ObjectConverter getInstance() {
        if (s_instance == null)
            s_instance = new ObjectConverter();
        return s_instance;
    }

    /**
     * @param obj an object of the repository
     * @return it as a logical object, or null when its type has no logical form
     * @throws RemoteException when the repository cannot be reached
     */
    public LogicalObjectInterface convertToLogicalObject(SimpleObject obj) throws RemoteException {
        return Factory.getInstance().getLogicalObject(obj.getID(), obj.getMetadataType());
    }

    /**
     * @param aObjects objects of the repository
     * @return those that have a logical form, as logical objects
     * @throws RemoteException when the repository cannot be reached
     */
    public LogicalObjectInterface[] convertToLogicalObjects(SimpleObject[] aObjects) throws RemoteException {
        List lObjects = new ArrayList();
        for (int i = 0; i < aObjects.length; i++) {
            if (aObjects[i] == null)
                continue;
            LogicalObjectInterface lob = convertToLogicalObject(aObjects[i]);
            if (lob != null)
                lObjects.add(lob);
        }
        return (LogicalObjectInterface[]) lObjects.toArray(new LogicalObjectInterface[lObjects.size()]);
    }

    /**
     * Read an object of the repository into a store, with the associations a template names.
     *
     * @param store the store
     * @param obj the object
     * @param sTemplate the template, e.g. "&lt;Templates&gt;&lt;Job&gt;&lt;Trees/&gt;&lt;/Job&gt;&lt;/Templates&gt;"
     * @return the store's metadata object
     * @throws RemoteException when the repository cannot be reached
     */
    public Root convertToJOMAObject(MdObjectStore store, SimpleObject obj, String sTemplate) throws RemoteException {
        Root mdo = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, obj.getName(),
            obj.getMetadataType(), obj.getID());
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(mdo, null, null, sTemplate, TEMPLATE_FLAGS);
        return mdo;
    }
}
