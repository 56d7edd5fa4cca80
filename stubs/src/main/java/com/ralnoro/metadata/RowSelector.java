/* Stand-in for the metadata client library: the RowSelector metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A row selection (where clause).
 */
public class RowSelector extends Root {

    public RowSelector() {
    }

    public String getRowsSelected() {
        return attr("RowsSelected");
    }

    public void setRowsSelected(String v) {
        setAttr("RowsSelected", v);
    }

    public AssociationList getColumns() {
        return getAssociation("Columns");
    }

    public AssociationList getColumns(boolean fetch) {
        return getAssociation("Columns");
    }

    public Text getSourceCode() {
        return (Text) getSingle("SourceCode");
    }

    public void setSourceCode(Text v) {
        setSingle("SourceCode", v);
    }

    public AssociationList getSourceCodes() {
        return getAssociation("SourceCode");
    }
}
