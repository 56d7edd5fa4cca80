/* Stand-in for the metadata client library: the remote view of the Root metadata type; the local
   com.ralnoro.metadata.Root implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * The root of every typed metadata object: notes, documents, properties, property sets,
 * extensions, folders (trees) and change-management state.
 */
public interface Root extends CMetadata {

    void setChangeState(String v) throws RemoteException;

    String getChangeState() throws RemoteException;

    AssociationList getTrees() throws RemoteException;

    AssociationList getProperties() throws RemoteException;

    void setProperties(AssociationList v) throws RemoteException;

    AssociationList getPropertySets() throws RemoteException;

    AssociationList getPropertySets(boolean fetch) throws RemoteException;

    void setPropertySets(AssociationList v) throws RemoteException;
}
