/* Stand-in for the metadata client library: the remote view of the PropertyType metadata type;
   the local com.ralnoro.metadata.PropertyType implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * The type of a property (SQL type).
 */
public interface PropertyType extends Root {

    void setSQLType(int v) throws RemoteException;
}
