package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;

/**
 * Node model of a job that is used as a step of another job; its view node is a
 * {@link WAPFDJobNode}, which checks where a job may be dropped.
 */
public class WAPFDJobNodeModel extends WAPFDTransformNodeModel {

    /**
     * @param parentPanel the diagram the node is on
     * @param job the job's metadata object
     */
    public WAPFDJobNodeModel(PFDPanel parentPanel, CMetadata job) {
        super(parentPanel, job);
    }

    /**
     * A model whose job is set when it is added to the diagram.
     *
     * @param parentPanel the diagram the node is on
     */
    public WAPFDJobNodeModel(PFDPanel parentPanel) {
        super(parentPanel);
    }
}
