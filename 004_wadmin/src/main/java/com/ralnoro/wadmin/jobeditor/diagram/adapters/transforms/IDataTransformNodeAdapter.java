package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

/**
 * The adapter of a data transform: a step that reads and writes data objects.
 */
public interface IDataTransformNodeAdapter extends IDiagramNodeAdapter {

    /** @return true if the step's processing runs inside the database that holds its tables */
    boolean isDatabasePushDown();
}
