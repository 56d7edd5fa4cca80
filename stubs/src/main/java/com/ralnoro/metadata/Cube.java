/* Stand-in for the metadata client library: the Cube metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An OLAP cube.
 */
public class Cube extends Classifier {

    public Cube() {
    }

    public AssociationList getAssociatedFiles() {
        return getAssociation("AssociatedFiles");
    }
}
