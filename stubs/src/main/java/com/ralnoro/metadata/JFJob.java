/* Stand-in for the metadata client library: the JFJob metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A deployed job.
 */
public class JFJob extends Job implements com.ralnoro.metadata.remote.JFJob {

    public JFJob() {
    }
}
