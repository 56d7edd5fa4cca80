/* Stand-in for the metadata client library: the remote view of the FeatureMap metadata type; the
   local com.ralnoro.metadata.FeatureMap implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A map from source features (columns) to target features: the column mapping and its expression.
 */
public interface FeatureMap extends Transformation {

    AssociationList getFeatureSources() throws RemoteException;

    AssociationList getFeatureSources(boolean fetch) throws RemoteException;

    AssociationList getFeatureTargets() throws RemoteException;

    AssociationList getFeatureTargets(boolean fetch) throws RemoteException;
}
