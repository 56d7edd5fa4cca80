/* Stand-in for the metadata client library: the Classifier metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A classifier (tables and the like): the classifier maps that read it (source) and write it
 * (target).
 */
public class Classifier extends Root {

    public Classifier() {
    }

    public AssociationList getSourceClassifierMaps() {
        return getAssociation("SourceClassifierMaps");
    }

    public AssociationList getSourceClassifierMaps(boolean fetch) {
        return getAssociation("SourceClassifierMaps");
    }

    public AssociationList getTargetClassifierMaps() {
        return getAssociation("TargetClassifierMaps");
    }

    public AssociationList getTargetClassifierMaps(boolean fetch) {
        return getAssociation("TargetClassifierMaps");
    }
}
