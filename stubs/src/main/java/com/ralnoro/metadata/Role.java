/* Stand-in for the metadata client library: the Role metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A role an object plays.
 */
public class Role extends Root {

    public Role() {
    }

    public void setContext(String v) {
        setAttr("Context", v);
    }

    public void setObjectRole(String v) {
        setAttr("ObjectRole", v);
    }
}
