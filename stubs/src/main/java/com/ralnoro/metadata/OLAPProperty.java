/* Stand-in for the metadata client library: the OLAPProperty metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A property of an OLAP object.
 */
public class OLAPProperty extends Feature {

    public OLAPProperty() {
    }

    public Level getAssociatedLevel() {
        return (Level) getSingle("AssociatedLevel");
    }
}
