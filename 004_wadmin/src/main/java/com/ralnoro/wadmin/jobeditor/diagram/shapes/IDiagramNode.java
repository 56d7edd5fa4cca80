package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

/**
 * A node of the job diagram that shows an object of the job model.
 */
public interface IDiagramNode {

    /** @return the adapter between the node and its object */
    IDiagramNodeAdapter getAdapter();

    /** @return the object the node shows */
    IObject getObject();

    /** Show the object's current name, icon and status again. */
    void refresh();
}
