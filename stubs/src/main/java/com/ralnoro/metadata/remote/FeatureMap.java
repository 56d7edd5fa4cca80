/* Stand-in for the metadata client library: the remote view of the FeatureMap metadata type; the
   local com.ralnoro.metadata.FeatureMap implements it. */
package com.ralnoro.metadata.remote;

/**
 * A map from source features (columns) to target features: the column mapping and its expression.
 */
public interface FeatureMap extends Transformation {
}
