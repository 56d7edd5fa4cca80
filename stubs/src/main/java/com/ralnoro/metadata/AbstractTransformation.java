/* Stand-in for the metadata client library: the AbstractTransformation metadata type. Its getters
   and setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * Anything that transforms data: its sources, targets, code and run flags.
 */
public class AbstractTransformation extends Root {

    public AbstractTransformation() {
    }

    /** 1 when the attribute is unset: a transformation runs unless it is made inactive. */
    public int getIsActive() {
        return attr("IsActive").trim().length() == 0 ? 1 : intAttr("IsActive");
    }

    public void setIsActive(int v) {
        setAttr("IsActive", v);
    }

    public void setIsActive(String v, int state) {
        setAttr("IsActive", v);
    }

    public int getIsUserDefined() {
        return intAttr("IsUserDefined");
    }

    public void setIsUserDefined(int v) {
        setAttr("IsUserDefined", v);
    }

    public void setIsUserDefined(String v, int state) {
        setAttr("IsUserDefined", v);
    }

    public AssociationList getTransformationSources() {
        return getAssociation("TransformationSources");
    }

    public AssociationList getTransformationSources(boolean fetch) {
        return getAssociation("TransformationSources");
    }

    public AssociationList getTransformationTargets() {
        return getAssociation("TransformationTargets");
    }

    public AssociationList getTransformationTargets(boolean fetch) {
        return getAssociation("TransformationTargets");
    }

    public AssociationList getComputeLocations() {
        return getAssociation("ComputeLocations");
    }

    public AssociationList getComputeLocations(boolean fetch) {
        return getAssociation("ComputeLocations");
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

    public AssociationList getSourceCodes(boolean fetch) {
        return getAssociation("SourceCode");
    }

    public AssociationList getTriggeredEvents() {
        return getAssociation("TriggeredEvents");
    }

    public AssociationList getTriggeredEvents(boolean fetch) {
        return getAssociation("TriggeredEvents");
    }
}
