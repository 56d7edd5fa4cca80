/* Stand-in for the metadata client library: the Column metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A table column.
 */
public class Column extends Feature implements com.ralnoro.metadata.remote.Column {

    public Column() {
    }

    public String getSASColumnName() {
        return attr("SASColumnName");
    }

    public void setSASColumnName(String v) {
        setAttr("SASColumnName", v);
    }

    public void setSASColumnName(String v, int state) {
        setAttr("SASColumnName", v);
    }

    public String getSASColumnType() {
        return attr("SASColumnType");
    }

    public void setSASColumnType(String v) {
        setAttr("SASColumnType", v);
    }

    public void setSASColumnType(String v, int state) {
        setAttr("SASColumnType", v);
    }

    public int getSASColumnLength() {
        return intAttr("SASColumnLength");
    }

    public void setSASColumnLength(int v) {
        setAttr("SASColumnLength", v);
    }

    public void setSASColumnLength(int v, int state) {
        setAttr("SASColumnLength", v);
    }

    public void setSASColumnLength(String v, int state) {
        setAttr("SASColumnLength", v);
    }

    public String getSASFormat() {
        return attr("SASFormat");
    }

    public void setSASFormat(String v) {
        setAttr("SASFormat", v);
    }

    public void setSASFormat(String v, int state) {
        setAttr("SASFormat", v);
    }

    public String getSASInformat() {
        return attr("SASInformat");
    }

    public void setSASInformat(String v) {
        setAttr("SASInformat", v);
    }

    public void setSASInformat(String v, int state) {
        setAttr("SASInformat", v);
    }

    public void setSASAttribute(String v) {
        setAttr("SASAttribute", v);
    }

    public void setSASExtendedColumnType(String v) {
        setAttr("SASExtendedColumnType", v);
    }

    public void setSASExtendedLength(String v) {
        setAttr("SASExtendedLength", v);
    }

    public String getColumnName() {
        return attr("ColumnName");
    }

    public void setColumnName(String v) {
        setAttr("ColumnName", v);
    }

    public void setColumnName(String v, int state) {
        setAttr("ColumnName", v);
    }

    public int getColumnType() {
        return intAttr("ColumnType");
    }

    public void setColumnType(int v) {
        setAttr("ColumnType", v);
    }

    public void setColumnType(String v) {
        setAttr("ColumnType", v);
    }

    public int getColumnLength() {
        return intAttr("ColumnLength");
    }

    public void setColumnLength(int v) {
        setAttr("ColumnLength", v);
    }

    public void setColumnLength(String v, int state) {
        setAttr("ColumnLength", v);
    }

    public int getBeginPosition() {
        return intAttr("BeginPosition");
    }

    public void setBeginPosition(int v) {
        setAttr("BeginPosition", v);
    }

    public int getEndPosition() {
        return intAttr("EndPosition");
    }

    public void setEndPosition(int v) {
        setAttr("EndPosition", v);
    }

    public int getIsDiscrete() {
        return intAttr("IsDiscrete");
    }

    public void setIsDiscrete(int v) {
        setAttr("IsDiscrete", v);
    }

    public int getIsNullable() {
        return intAttr("IsNullable");
    }

    public void setIsNullable(int v) {
        setAttr("IsNullable", v);
    }

    public String getSortOrder() {
        return attr("SortOrder");
    }

    public void setSortOrder(String v) {
        setAttr("SortOrder", v);
    }

    public void setSortOrder(String v, int state) {
        setAttr("SortOrder", v);
    }

    public String getSummaryRole() {
        return attr("SummaryRole");
    }

    public void setSummaryRole(String v) {
        setAttr("SummaryRole", v);
    }

    public void setSummaryRole(String v, int state) {
        setAttr("SummaryRole", v);
    }

    public DataTable getTable() {
        return (DataTable) getSingle("Table");
    }

    public void setTable(DataTable v) {
        setSingle("Table", v);
    }

    public AssociationList getIndexes() {
        return getAssociation("Indexes");
    }

    public AssociationList getKeys() {
        return getAssociation("Keys");
    }

    public AssociationList getKeys(boolean fetch) {
        return getAssociation("Keys");
    }

    public AssociationList getUniqueKeyAssociations() {
        return getAssociation("UniqueKeyAssociations");
    }

    public AssociationList getAnalyticColumns() {
        return getAssociation("AnalyticColumns");
    }

    public AssociationList getVariables(boolean fetch) {
        return getAssociation("Variables");
    }
}
