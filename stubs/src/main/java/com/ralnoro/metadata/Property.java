/* Stand-in for the metadata client library: the Property metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A property (name, value, type).
 */
public class Property extends Root implements com.ralnoro.metadata.remote.Property {

    public Property() {
    }

    public String getPropertyName() {
        return attr("PropertyName");
    }

    public void setPropertyName(String v) {
        setAttr("PropertyName", v);
    }

    public void setPropertyName(String v, int state) {
        setAttr("PropertyName", v);
    }

    public String getPropertyRole() {
        return attr("PropertyRole");
    }

    public void setPropertyRole(String v) {
        setAttr("PropertyRole", v);
    }

    public void setPropertyRole(String v, int state) {
        setAttr("PropertyRole", v);
    }

    public String getDefaultValue() {
        return attr("DefaultValue");
    }

    public void setDefaultValue(String v) {
        setAttr("DefaultValue", v);
    }

    public void setDefaultValue(String v, int state) {
        setAttr("DefaultValue", v);
    }

    public int getDefaultValueState() {
        return intAttr("DefaultValueState");
    }

    public void setDelimiter(String v) {
        setAttr("Delimiter", v);
    }

    public void setIsExpert(int v) {
        setAttr("IsExpert", v);
    }

    public void setIsRequired(int v) {
        setAttr("IsRequired", v);
    }

    public int getIsUpdateable() {
        return intAttr("IsUpdateable");
    }

    public void setIsUpdateable(int v) {
        setAttr("IsUpdateable", v);
    }

    public void setIsVisible(int v) {
        setAttr("IsVisible", v);
    }

    public void setIsVisible(String v, int state) {
        setAttr("IsVisible", v);
    }

    public int getUseValueOnly() {
        return intAttr("UseValueOnly");
    }

    public void setUseValueOnly(int v) {
        setAttr("UseValueOnly", v);
    }

    public PropertyType getOwningType() {
        return (PropertyType) getSingle("OwningType");
    }

    public void setOwningType(PropertyType v) {
        setSingle("OwningType", v);
    }

    public void setOwningType(com.ralnoro.metadata.remote.PropertyType v) {
        setSingle("OwningType", v);
    }

    public AssociationList getOwningTypes() {
        return getAssociation("OwningType");
    }

    public AssociationList getOwningTypes(boolean fetch) {
        return getAssociation("OwningType");
    }

    public void setOwningTypes(AssociationList v) {
        setList("OwningType", v);
    }

    public Root getAssociatedObject() {
        return (Root) getSingle("AssociatedObject");
    }

    public void setAssociatedObject(Root v) {
        setSingle("AssociatedObject", v);
    }

    public AssociationList getAssociatedObjects() {
        return getAssociation("AssociatedObject");
    }

    public AssociationList getAssociatedPropertySets() {
        return getAssociation("AssociatedPropertySets");
    }

    public AssociationList getSpecSourceTransformations() {
        return getAssociation("SpecSourceTransformations");
    }

    public AssociationList getSpecTargetTransformations() {
        return getAssociation("SpecTargetTransformations");
    }

    public TextStore getStoredConfiguration() {
        return (TextStore) getSingle("StoredConfiguration");
    }

    public void setStoredConfiguration(TextStore v) {
        setSingle("StoredConfiguration", v);
    }

    public AssociationList getStoredConfigurations() {
        return getAssociation("StoredConfiguration");
    }
}
