/* Stand-in for the metadata client library: the Root metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * The root of every typed metadata object: notes, documents, properties, property sets,
 * extensions, folders (trees) and change-management state.
 */
public class Root extends com.ralnoro.metadata.impl.CMetadataImpl implements com.ralnoro.metadata.remote.Root {

    public Root() {
    }

    public void setChangeState(String v) {
        setAttr("ChangeState", v);
    }

    public void setLockedBy(String v) {
        setAttr("LockedBy", v);
    }

    public String getChangeState() {
        return attr("ChangeState");
    }

    public String getLockedBy() {
        return attr("LockedBy");
    }

    public AssociationList getChanges(boolean fetch) {
        return getAssociation("Changes");
    }

    public AssociationList getTrees() {
        return getAssociation("Trees");
    }

    public AssociationList getNotes() {
        return getAssociation("Notes");
    }

    public AssociationList getNotes(boolean fetch) {
        return getAssociation("Notes");
    }

    public void setNotes(AssociationList v) {
        setList("Notes", v);
    }

    public AssociationList getDocuments() {
        return getAssociation("Documents");
    }

    public AssociationList getDocuments(boolean fetch) {
        return getAssociation("Documents");
    }

    public AssociationList getExtensions() {
        return getAssociation("Extensions");
    }

    public AssociationList getExtensions(boolean fetch) {
        return getAssociation("Extensions");
    }

    public AssociationList getProperties() {
        return getAssociation("Properties");
    }

    public AssociationList getProperties(boolean fetch) {
        return getAssociation("Properties");
    }

    public void setProperties(AssociationList v) {
        setList("Properties", v);
    }

    public void setProperties(com.ralnoro.metadata.remote.AssociationList v) {
        setList("Properties", v);
    }

    public AssociationList getPropertySets() {
        return getAssociation("PropertySets");
    }

    public AssociationList getPropertySets(boolean fetch) {
        return getAssociation("PropertySets");
    }

    public void setPropertySets(AssociationList v) {
        setList("PropertySets", v);
    }

    public void setPropertySets(com.ralnoro.metadata.remote.AssociationList v) {
        setList("PropertySets", v);
    }

    public AssociationList getSourceTransformations() {
        return getAssociation("SourceTransformations");
    }

    public AssociationList getSourceTransformations(boolean fetch) {
        return getAssociation("SourceTransformations");
    }

    public AssociationList getTargetTransformations() {
        return getAssociation("TargetTransformations");
    }

    public AssociationList getTargetTransformations(boolean fetch) {
        return getAssociation("TargetTransformations");
    }

    public AssociationList getGroups() {
        return getAssociation("Groups");
    }

    public AssociationList getUsingPrototypes() {
        return getAssociation("UsingPrototype");
    }

    public AssociationList getUsingPrototypes(boolean fetch) {
        return getAssociation("UsingPrototype");
    }

    public void setUsingPrototypes(AssociationList v) {
        setList("UsingPrototype", v);
    }

    public Root getUsingPrototype() {
        return (Root) getSingle("UsingPrototype");
    }

    public void setUsingPrototype(Root v) {
        setSingle("UsingPrototype", v);
    }

    public AssociationList getPrimaryPropertyGroups(boolean fetch) {
        return getAssociation("PrimaryPropertyGroup");
    }

    public void setName(String v, int state) {
        setName(v);
    }

    public void setDesc(String v, int state) {
        setDesc(v);
    }
}
