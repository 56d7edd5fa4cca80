/* Stand-in for the metadata client library: the KeyAssociation metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * The pairing of a foreign-key column with a unique-key column.
 */
public class KeyAssociation extends Root {

    public KeyAssociation() {
    }

    public Column getForeignKeyColumn() {
        return (Column) getSingle("ForeignKeyColumn");
    }

    public void setForeignKeyColumn(Column v) {
        setSingle("ForeignKeyColumn", v);
    }

    public Column getUniqueKeyColumn() {
        return (Column) getSingle("UniqueKeyColumn");
    }

    public void setUniqueKeyColumn(Column v) {
        setSingle("UniqueKeyColumn", v);
    }

    public ForeignKey getOwningForeignKey() {
        return (ForeignKey) getSingle("OwningForeignKey");
    }

    public void setOwningForeignKey(ForeignKey v) {
        setSingle("OwningForeignKey", v);
    }
}
