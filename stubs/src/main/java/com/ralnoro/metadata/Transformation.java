/* Stand-in for the metadata client library: the Transformation metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A transformation.
 */
public class Transformation extends AbstractTransformation implements com.ralnoro.metadata.remote.Transformation {

    public Transformation() {
    }

    public AssociationList getSteps() {
        return getAssociation("Steps");
    }

    public AssociationList getSteps(boolean fetch) {
        return getAssociation("Steps");
    }

    public String getTransformRole() {
        return attr("TransformRole");
    }

    public void setTransformRole(String v) {
        setAttr("TransformRole", v);
    }

    public void setTransformRole(String v, int state) {
        setAttr("TransformRole", v);
    }

    public AssociationList getSourceSpecifications() {
        return getAssociation("SourceSpecifications");
    }

    public AssociationList getSourceSpecifications(boolean fetch) {
        return getAssociation("SourceSpecifications");
    }

    public AssociationList getSubstitutionVariables() {
        return getAssociation("SubstitutionVariables");
    }

    public AssociationList getSubstitutionVariables(boolean fetch) {
        return getAssociation("SubstitutionVariables");
    }

    public void setSourceTransformations(AssociationList v) {
        setList("SourceTransformations", v);
    }

    public void setTargetTransformations(AssociationList v) {
        setList("TargetTransformations", v);
    }
}
