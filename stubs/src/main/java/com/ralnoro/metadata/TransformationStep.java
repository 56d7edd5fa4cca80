/* Stand-in for the metadata client library: the TransformationStep metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A step of a job's process flow.
 */
public class TransformationStep extends Transformation implements com.ralnoro.metadata.remote.TransformationStep {

    public TransformationStep() {
    }

    public AssociationList getTransformations() {
        return getAssociation("Transformations");
    }

    public AssociationList getTransformations(boolean fetch) {
        return getAssociation("Transformations");
    }

    public void setTransformations(AssociationList v) {
        setList("Transformations", v);
    }

    public AssociationList getActivities() {
        return getAssociation("Activities");
    }

    public AssociationList getActivities(boolean fetch) {
        return getAssociation("Activities");
    }

    public AssociationList getPredecessorDependencies() {
        return getAssociation("PredecessorDependencies");
    }

    public AssociationList getPredecessorDependencies(boolean fetch) {
        return getAssociation("PredecessorDependencies");
    }

    public AssociationList getSuccessorDependencies() {
        return getAssociation("SuccessorDependencies");
    }

    public AssociationList getSuccessorDependencies(boolean fetch) {
        return getAssociation("SuccessorDependencies");
    }
}
