/* Stand-in for the metadata client library: the UniqueKey metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A unique (or primary) key.
 */
public class UniqueKey extends Key {

    public UniqueKey() {
    }

    public int getIsPrimary() {
        return intAttr("IsPrimary");
    }

    public void setIsPrimary(int v) {
        setAttr("IsPrimary", v);
    }

    public AssociationList getForeignKeys() {
        return getAssociation("ForeignKeys");
    }

    public AssociationList getForeignKeys(boolean fetch) {
        return getAssociation("ForeignKeys");
    }
}
