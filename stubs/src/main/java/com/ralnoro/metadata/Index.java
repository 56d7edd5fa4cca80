/* Stand-in for the metadata client library: the Index metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A table index.
 */
public class Index extends Root {

    public Index() {
    }

    public void setIndexName(String v) {
        setAttr("IndexName", v);
    }

    public int getIsClustered() {
        return intAttr("IsClustered");
    }

    public void setIsClustered(int v) {
        setAttr("IsClustered", v);
    }

    public int getIsNoMiss() {
        return intAttr("IsNoMiss");
    }

    public void setIsNoMiss(int v) {
        setAttr("IsNoMiss", v);
    }

    public int getIsUnique() {
        return intAttr("IsUnique");
    }

    public void setIsUnique(int v) {
        setAttr("IsUnique", v);
    }

    public AssociationList getColumns() {
        return getAssociation("Columns");
    }

    public AssociationList getColumns(boolean fetch) {
        return getAssociation("Columns");
    }

    public void setOwningPhysicalTable(PhysicalTable v) {
        setSingle("Table", v);
    }
}
