/* Stand-in for the metadata client library: the PropertySet metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A named set of properties.
 */
public class PropertySet extends Root implements com.ralnoro.metadata.remote.PropertySet {

    public PropertySet() {
    }

    public String getSetRole() {
        return attr("SetRole");
    }

    public void setSetRole(String v) {
        setAttr("SetRole", v);
    }

    public String getPropertySetName() {
        return attr("PropertySetName");
    }

    public void setPropertySetName(String v) {
        setAttr("PropertySetName", v);
    }

    public AssociationList getSetProperties() {
        return getAssociation("SetProperties");
    }

    public AssociationList getSetProperties(boolean fetch) {
        return getAssociation("SetProperties");
    }

    public void setSetProperties(AssociationList v) {
        setList("SetProperties", v);
    }

    public Root getOwningObject() {
        return (Root) getSingle("OwningObject");
    }

    public void setOwningObject(Root v) {
        setSingle("OwningObject", v);
    }

    public AssociationList getOwningObjects() {
        return getAssociation("OwningObject");
    }

    public AssociationList getOwningObjects(boolean fetch) {
        return getAssociation("OwningObject");
    }
}
