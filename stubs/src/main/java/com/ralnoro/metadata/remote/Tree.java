/* Stand-in for the metadata client library: the remote view of the Tree metadata type; the local
   com.ralnoro.metadata.Tree implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A folder (tree) of objects.
 */
public interface Tree extends Root {

    AssociationList getMembers() throws RemoteException;

    AssociationList getSubTrees() throws RemoteException;

    Tree getParentTree() throws RemoteException;

    void setParentTree(Tree v) throws RemoteException;

    AssociationList getSoftwareComponents() throws RemoteException;
}
