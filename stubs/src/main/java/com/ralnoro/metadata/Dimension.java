/* Stand-in for the metadata client library: the Dimension metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An OLAP dimension.
 */
public class Dimension extends Classifier {

    public Dimension() {
    }

    public AssociationList getCubes() {
        return getAssociation("Cubes");
    }
}
