/* Stand-in for the metadata client library: the DataTable metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A table: columns, keys, package (library or schema).
 */
public class DataTable extends Classifier implements com.ralnoro.metadata.remote.DataTable {

    public DataTable() {
    }

    public String getTableName() {
        return attr("TableName");
    }

    public void setTableName(String v) {
        setAttr("TableName", v);
    }

    public AssociationList getColumns() {
        return getAssociation("Columns");
    }

    public AssociationList getColumns(boolean fetch) {
        return getAssociation("Columns");
    }

    public void setColumns(AssociationList v) {
        setList("Columns", v);
    }

    public AssociationList getUniqueKeys() {
        return getAssociation("UniqueKeys");
    }

    public AssociationList getUniqueKeys(boolean fetch) {
        return getAssociation("UniqueKeys");
    }

    public AssociationList getForeignKeys() {
        return getAssociation("ForeignKeys");
    }

    public AssociationList getForeignKeys(boolean fetch) {
        return getAssociation("ForeignKeys");
    }

    public AssociationList getRoles(boolean fetch) {
        return getAssociation("Roles");
    }

    public AssociationList getVariables(boolean fetch) {
        return getAssociation("Variables");
    }

    public AssociationList getTablePackages() {
        return getAssociation("TablePackage");
    }

    public AssociationList getTablePackages(boolean fetch) {
        return getAssociation("TablePackage");
    }

    public RelationalSchema getTablePackage() {
        return (RelationalSchema) getSingle("TablePackage");
    }

    public void setTablePackage(RelationalSchema v) {
        setSingle("TablePackage", v);
    }
}
