/* Stand-in for the metadata client library: the remote view of any metadata object. The local
   objects (com.ralnoro.metadata.*) implement it, so one object model serves both APIs. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * Any metadata object: identity, name, description, generic attribute and association access.
 */
public interface CMetadata {

    /** The full id: repository id, '.', object id. */
    String getFQID() throws RemoteException;

    String getId() throws RemoteException;

    String getName() throws RemoteException;

    void setName(String name) throws RemoteException;

    String getDesc() throws RemoteException;

    void setDesc(String desc) throws RemoteException;

    /** The metadata type name, e.g. "PhysicalTable". */
    String getCMetadataType() throws RemoteException;

    /** The 8-character id of the repository that holds the object. */
    String getRepositoryID() throws RemoteException;

    MdObjectStore getObjectStore() throws RemoteException;

    boolean isNewObject() throws RemoteException;

    /** Writes the changes of the object's store to the repository. */
    void updateMetadataAll() throws RemoteException;

    String getMetadataCreated() throws RemoteException;

    String getMetadataUpdated() throws RemoteException;

    /** The attribute's value, or null when it is not set. */
    String getAttribute(String name) throws RemoteException;

    void setAttribute(String name, String value) throws RemoteException;

    /** The live list of objects associated under that name; empty when there are none. */
    AssociationList getAssociation(String name) throws RemoteException;
}
