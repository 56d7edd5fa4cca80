/* Stand-in for the metadata client library: the ClassifierMap metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A map from source classifiers to target classifiers (the data step of a transformation step).
 */
public class ClassifierMap extends Transformation implements com.ralnoro.metadata.remote.ClassifierMap {

    public ClassifierMap() {
    }

    public AssociationList getClassifierSources() {
        return getAssociation("ClassifierSources");
    }

    public AssociationList getClassifierSources(boolean fetch) {
        return getAssociation("ClassifierSources");
    }

    public void setClassifierSources(AssociationList v) {
        setList("ClassifierSources", v);
    }

    public AssociationList getClassifierTargets() {
        return getAssociation("ClassifierTargets");
    }

    public AssociationList getClassifierTargets(boolean fetch) {
        return getAssociation("ClassifierTargets");
    }

    public void setClassifierTargets(AssociationList v) {
        setList("ClassifierTargets", v);
    }

    public AssociationList getFeatureMaps() {
        return getAssociation("FeatureMaps");
    }

    public AssociationList getFeatureMaps(boolean fetch) {
        return getAssociation("FeatureMaps");
    }

    public RowSelector getAssociatedRowSelector() {
        return (RowSelector) getSingle("AssociatedRowSelector");
    }

    public void setAssociatedRowSelector(RowSelector v) {
        setSingle("AssociatedRowSelector", v);
    }

    public AssociationList getAssociatedRowSelectors() {
        return getAssociation("AssociatedRowSelector");
    }

    public AssociationList getAssociatedRowSelectors(boolean fetch) {
        return getAssociation("AssociatedRowSelector");
    }
}
