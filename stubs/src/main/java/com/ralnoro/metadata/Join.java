/* Stand-in for the metadata client library: the Join metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A join classifier map.
 */
public class Join extends ClassifierMap {

    public Join() {
    }
}
