/* Stand-in for the metadata client library: the Feature metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A feature (column-like member of a classifier): the feature maps that read and write it.
 */
public class Feature extends Root {

    public Feature() {
    }

    public AssociationList getSourceFeatureMaps() {
        return getAssociation("SourceFeatureMaps");
    }

    public AssociationList getSourceFeatureMaps(boolean fetch) {
        return getAssociation("SourceFeatureMaps");
    }

    public AssociationList getTargetFeatureMaps() {
        return getAssociation("TargetFeatureMaps");
    }

    public AssociationList getTargetFeatureMaps(boolean fetch) {
        return getAssociation("TargetFeatureMaps");
    }
}
