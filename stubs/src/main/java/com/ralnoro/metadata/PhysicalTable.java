/* Stand-in for the metadata client library: the PhysicalTable metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A physical table: SAS name, member type, indexes.
 */
public class PhysicalTable extends RelationalTable implements com.ralnoro.metadata.remote.PhysicalTable {

    public PhysicalTable() {
    }

    public String getSASTableName() {
        return attr("SASTableName");
    }

    public void setSASTableName(String v) {
        setAttr("SASTableName", v);
    }

    public void setSASTableName(String v, int state) {
        setAttr("SASTableName", v);
    }

    public void setMemberType(String v) {
        setAttr("MemberType", v);
    }

    public void setMemberType(String v, int state) {
        setAttr("MemberType", v);
    }

    public void setIsCompressed(int v) {
        setAttr("IsCompressed", v);
    }

    public void setIsEncrypted(int v) {
        setAttr("IsEncrypted", v);
    }

    public void setNumRows(int v) {
        setAttr("NumRows", v);
    }

    public AssociationList getIndexes() {
        return getAssociation("Indexes");
    }

    public AssociationList getIndexes(boolean fetch) {
        return getAssociation("Indexes");
    }
}
