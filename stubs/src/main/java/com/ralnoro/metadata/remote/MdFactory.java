/* Stand-in for the metadata client library: the remote object factory. MdFactoryImpl serves the
   in-process repository of com.ralnoro.metadata.impl.MdRepository. */
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.OMIUtil;

import java.rmi.RemoteException;

/**
 * Connects to the repository and makes object stores and metadata objects.
 */
public interface MdFactory {

    /** Takes the connection values (kept, never dialled) and opens the repository. */
    void makeOMRConnection(String host, String port, String user, String password) throws RemoteException;

    /** A new store reading from the repository. */
    MdObjectStore createObjectStore() throws RemoteException;

    /** A new named store reading from (and flushing into) the parent store (null: repository). */
    MdObjectStore createObjectStore(MdObjectStore parent, String name) throws RemoteException;

    /** The store's copy of an object of another store (or the repository). */
    CMetadata createComplexMetadataObject(MdObjectStore store, CMetadata source) throws RemoteException;

    /** As createComplexMetadataObject(store, source); the second store is not used. */
    CMetadata createComplexMetadataObject(MdObjectStore store, MdObjectStore parent, CMetadata source)
        throws RemoteException;

    /**
     * The object with that FQID, or a new object of the type: id is a repository id (8
     * characters, or a repository FQID) or the full "repository.object" id the new object takes.
     * New objects get their final id at once; updatedMetadataAll writes them.
     */
    CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type, String id)
        throws RemoteException;

    /** As createComplexMetadataObject(store, name, type, id); the second argument is not used. */
    CMetadata createComplexMetadataObject(MdObjectStore store, Object parent, String name, String type, String id)
        throws RemoteException;

    /** Helper for queries and request XML. */
    OMIUtil getOMIUtil() throws RemoteException;

    /** Repository lookups. */
    RepositoryUtil getRepositoryUtil() throws RemoteException;
}
