/* Stand-in for the metadata client library: the Level metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A level of an OLAP dimension.
 */
public class Level extends Feature {

    public Level() {
    }

    public Dimension getOwningDimension() {
        return (Dimension) getSingle("OwningDimension");
    }
}
