/* Stand-in for the metadata client library: the remote view of the Job metadata type; the local
   com.ralnoro.metadata.Job implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A job (process flow).
 */
public interface Job extends Transformation {

    AssociationList getJFJobs() throws RemoteException;
}
