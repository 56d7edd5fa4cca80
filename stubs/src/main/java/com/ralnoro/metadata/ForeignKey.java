/* Stand-in for the metadata client library: the ForeignKey metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A foreign key.
 */
public class ForeignKey extends Key {

    public ForeignKey() {
    }

    public AssociationList getKeyAssociations() {
        return getAssociation("KeyAssociations");
    }

    public AssociationList getKeyAssociations(boolean fetch) {
        return getAssociation("KeyAssociations");
    }

    public UniqueKey getPartnerUniqueKey() {
        return (UniqueKey) getSingle("PartnerUniqueKey");
    }

    public void setPartnerUniqueKey(UniqueKey v) {
        setSingle("PartnerUniqueKey", v);
    }

    public AssociationList getTables(boolean fetch) {
        return getAssociation("Table");
    }
}
