/* Stand-in for the metadata client library: the AssociationProperty metadata type. Its getters
   and setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A prototype property describing an association (a transformation's inputs and outputs).
 */
public class AssociationProperty extends PrototypeProperty implements com.ralnoro.metadata.remote.AssociationProperty {

    public AssociationProperty() {
    }

    public String getAssociationName() {
        return attr("AssociationName");
    }

    public void setAssociationName(String v) {
        setAttr("AssociationName", v);
    }

    public void setAssociationName(String v, int state) {
        setAttr("AssociationName", v);
    }

    public String getMetadataType() {
        return attr("MetadataType");
    }

    public void setMetadataType(String v) {
        setAttr("MetadataType", v);
    }

    public void setMetadataType(String v, int state) {
        setAttr("MetadataType", v);
    }

    public String getPartnerName() {
        return attr("PartnerName");
    }

    public void setPartnerName(String v) {
        setAttr("PartnerName", v);
    }

    public int getIsExpert() {
        return intAttr("IsExpert");
    }

    public int getIsLinked() {
        return intAttr("IsLinked");
    }

    public void setIsLinked(int v) {
        setAttr("IsLinked", v);
    }

    public int getIsRequired() {
        return intAttr("IsRequired");
    }

    public int getIsVisible() {
        return intAttr("IsVisible");
    }

    public int getMaximum() {
        return intAttr("Maximum");
    }

    public void setMaximum(int v) {
        setAttr("Maximum", v);
    }

    public void setMaximum(String v, int state) {
        setAttr("Maximum", v);
    }

    public int getMinimum() {
        return intAttr("Minimum");
    }

    public void setMinimum(int v) {
        setAttr("Minimum", v);
    }

    public void setMinimum(String v, int state) {
        setAttr("Minimum", v);
    }
}
