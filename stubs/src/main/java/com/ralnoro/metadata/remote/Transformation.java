/* Stand-in for the metadata client library: the remote view of the Transformation metadata type;
   the local com.ralnoro.metadata.Transformation implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A transformation.
 */
public interface Transformation extends Root {

    AssociationList getTransformationSources() throws RemoteException;

    AssociationList getTransformationSources(boolean fetch) throws RemoteException;

    AssociationList getComputeLocations() throws RemoteException;

    String getTransformRole() throws RemoteException;

    void setTransformRole(String v) throws RemoteException;
}
