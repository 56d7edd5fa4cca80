/* Stand-in for the metadata client library: the Job metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A job (process flow).
 */
public class Job extends Transformation implements com.ralnoro.metadata.remote.Job {

    public Job() {
    }

    public AssociationList getJobActivities() {
        return getAssociation("JobActivities");
    }

    public AssociationList getJobActivities(boolean fetch) {
        return getAssociation("JobActivities");
    }

    public AssociationList getJFJobs() {
        return getAssociation("JFJobs");
    }
}
