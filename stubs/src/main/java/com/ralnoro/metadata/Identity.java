/* Stand-in for the metadata client library: the Identity metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An identity (user or group).
 */
public class Identity extends Root {

    public Identity() {
    }
}
