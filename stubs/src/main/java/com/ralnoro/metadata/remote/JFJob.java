/* Stand-in for the metadata client library: the remote view of the JFJob metadata type; the local
   com.ralnoro.metadata.JFJob implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A deployed job.
 */
public interface JFJob extends Job {

    AssociationList getSourceCodes() throws RemoteException;
}
