/* Stand-in for the metadata client library: the SyncStep metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A control (synchronisation) step.
 */
public class SyncStep extends TransformationStep {

    public SyncStep() {
    }
}
