/* Stand-in for the metadata client library: the remote view of the PropertySet metadata type; the
   local com.ralnoro.metadata.PropertySet implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A named set of properties.
 */
public interface PropertySet extends Root {

    String getSetRole() throws RemoteException;

    void setSetRole(String v) throws RemoteException;

    String getPropertySetName() throws RemoteException;

    void setPropertySetName(String v) throws RemoteException;

    AssociationList getSetProperties() throws RemoteException;
}
