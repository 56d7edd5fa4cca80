/* Stand-in for the metadata client library: the remote view of the ClassifierMap metadata type;
   the local com.ralnoro.metadata.ClassifierMap implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A map from source classifiers to target classifiers (the data step of a transformation step).
 */
public interface ClassifierMap extends Transformation {

    AssociationList getClassifierSources() throws RemoteException;

    AssociationList getClassifierTargets() throws RemoteException;

    AssociationList getFeatureMaps() throws RemoteException;

    AssociationList getFeatureMaps(boolean fetch) throws RemoteException;
}
