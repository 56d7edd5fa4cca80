/* Stand-in for the metadata client library: the remote view of an object store. The local
   com.ralnoro.metadata.MdObjectStore implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A store of metadata objects: the unit of fetching, editing and saving.
 */
public interface MdObjectStore {

    /** The store's object with that FQID (fetched when needed), or null. */
    CMetadata getObject(String id) throws RemoteException;

    /** The objects of a type (subtypes included) in a repository (null: all repositories). */
    List getObjectsByType(String repositoryId, String type) throws RemoteException;

    /** Marks the object deleted; the repository drops it when the store is saved. */
    void deleteObject(CMetadata object) throws RemoteException;

    /** Writes the store's new, changed and deleted objects to the repository. */
    void updatedMetadataAll() throws RemoteException;

    /** Releases the store; unsaved changes are dropped. */
    void dispose() throws RemoteException;
}
