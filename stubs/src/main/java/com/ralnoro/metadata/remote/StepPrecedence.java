/* Stand-in for the metadata client library: the remote view of the StepPrecedence metadata type;
   the local com.ralnoro.metadata.StepPrecedence implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * The order between two steps: predecessors run before successors.
 */
public interface StepPrecedence extends Transformation {

    AssociationList getPredecessors() throws RemoteException;

    AssociationList getPredecessors(boolean fetch) throws RemoteException;
}
