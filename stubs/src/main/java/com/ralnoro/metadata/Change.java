/* Stand-in for the metadata client library: the Change metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A change (history entry) of an object.
 */
public class Change extends Root {

    public Change() {
    }

    public Identity getChangeIdentity() {
        return (Identity) getSingle("ChangeIdentity");
    }
}
