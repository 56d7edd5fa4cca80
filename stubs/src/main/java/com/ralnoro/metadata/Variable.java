/* Stand-in for the metadata client library: the Variable metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A variable.
 */
public class Variable extends Root {

    public Variable() {
    }

    public String getMarker() {
        return attr("Marker");
    }

    public AssociationList getAssociatedObjects(boolean fetch) {
        return getAssociation("AssociatedObjects");
    }
}
