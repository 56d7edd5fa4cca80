/* Stand-in for the metadata client library: the FeatureMap metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A map from source features (columns) to target features: the column mapping and its expression.
 */
public class FeatureMap extends Transformation implements com.ralnoro.metadata.remote.FeatureMap {

    public FeatureMap() {
    }

    public AssociationList getFeatureSources() {
        return getAssociation("FeatureSources");
    }

    public AssociationList getFeatureSources(boolean fetch) {
        return getAssociation("FeatureSources");
    }

    public AssociationList getFeatureTargets() {
        return getAssociation("FeatureTargets");
    }

    public AssociationList getFeatureTargets(boolean fetch) {
        return getAssociation("FeatureTargets");
    }

    public ClassifierMap getAssociatedClassifierMap() {
        return (ClassifierMap) getSingle("AssociatedClassifierMap");
    }
}
