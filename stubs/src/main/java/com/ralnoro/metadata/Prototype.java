/* Stand-in for the metadata client library: the Prototype metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A prototype: the template a transformation step is built from.
 */
public class Prototype extends Root {

    public Prototype() {
    }

    public void setMetadataType(String v) {
        setAttr("MetadataType", v);
    }

    public AssociationList getPrototypeProperties() {
        return getAssociation("PrototypeProperties");
    }

    public AssociationList getPrototypeProperties(boolean fetch) {
        return getAssociation("PrototypeProperties");
    }

    public void setPrototypeProperties(AssociationList v) {
        setList("PrototypeProperties", v);
    }

    public AssociationList getUsedByPrototypes() {
        return getAssociation("UsedByPrototypes");
    }

    public AssociationList getUsedByPrototypes(boolean fetch) {
        return getAssociation("UsedByPrototypes");
    }
}
