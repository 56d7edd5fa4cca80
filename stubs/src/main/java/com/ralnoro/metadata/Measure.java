/* Stand-in for the metadata client library: the Measure metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An OLAP measure.
 */
public class Measure extends Feature {

    public Measure() {
    }

    public AssociationList getCubes() {
        return getAssociation("Cubes");
    }
}
