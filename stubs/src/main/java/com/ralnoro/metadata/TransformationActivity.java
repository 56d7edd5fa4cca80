/* Stand-in for the metadata client library: the TransformationActivity metadata type. Its getters
   and setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An activity of a job: the steps it runs.
 */
public class TransformationActivity extends AbstractTransformation {

    public TransformationActivity() {
    }

    public AssociationList getSteps() {
        return getAssociation("Steps");
    }

    public AssociationList getSteps(boolean fetch) {
        return getAssociation("Steps");
    }

    public AssociationList getJobs() {
        return getAssociation("Jobs");
    }

    public AssociationList getJobs(boolean fetch) {
        return getAssociation("Jobs");
    }
}
