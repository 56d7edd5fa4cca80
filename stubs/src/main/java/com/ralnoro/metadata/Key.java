/* Stand-in for the metadata client library: the Key metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A table key.
 */
public class Key extends Root {

    public Key() {
    }

    public AssociationList getKeyedColumns() {
        return getAssociation("KeyedColumns");
    }

    public AssociationList getKeyedColumns(boolean fetch) {
        return getAssociation("KeyedColumns");
    }

    public DataTable getTable() {
        return (DataTable) getSingle("Table");
    }

    public void setTable(DataTable v) {
        setSingle("Table", v);
    }
}
