/* Stand-in for the metadata client library: the remote view of the AssociationProperty metadata
   type; the local com.ralnoro.metadata.AssociationProperty implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A prototype property describing an association (a transformation's inputs and outputs).
 */
public interface AssociationProperty extends Property {

    String getAssociationName() throws RemoteException;

    void setAssociationName(String v) throws RemoteException;
}
