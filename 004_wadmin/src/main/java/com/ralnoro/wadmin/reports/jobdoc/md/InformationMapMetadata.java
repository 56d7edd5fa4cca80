package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.Transformation;

/**
 * An information map built on a documented table.
 */
public class InformationMapMetadata extends BaseMetadata {

    /**
     * @param map the repository's transformation of role InformationMap
     */
    public InformationMapMetadata(Transformation map) {
        super(map.getRepositoryID(), map.getName(), map.getFQID(), map.getDesc(), map.getMetadataCreated(), map.getMetadataUpdated());
        collectIds(map.getAssociation("Trees"), this, "_setTreeId");
    }
}
