/* Stand-in for the metadata client library: the remote view of the TransformationStep metadata
   type; the local com.ralnoro.metadata.TransformationStep implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A step of a job's process flow.
 */
public interface TransformationStep extends Transformation {

    AssociationList getTransformations() throws RemoteException;
}
