/* Stand-in for the metadata client library: the remote view of the Property metadata type; the
   local com.ralnoro.metadata.Property implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A property (name, value, type).
 */
public interface Property extends Root {

    String getPropertyName() throws RemoteException;

    void setPropertyName(String v) throws RemoteException;

    String getDefaultValue() throws RemoteException;

    void setDefaultValue(String v) throws RemoteException;

    void setOwningType(PropertyType v) throws RemoteException;
}
