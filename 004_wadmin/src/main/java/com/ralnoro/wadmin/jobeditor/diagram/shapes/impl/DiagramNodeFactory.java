package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

import java.awt.Point;

/**
 * Makes the diagram node of an adapter's object: a transform node for a step, a work table node
 * for a work table, a data object node for any other data object.
 */
public class DiagramNodeFactory {

    private static final DiagramNodeFactory s_instance = new DiagramNodeFactory();

    private DiagramNodeFactory() {
    }

    /** @return the factory */
    public static DiagramNodeFactory getInstance() {
        return s_instance;
    }

    /**
     * @param adapter the adapter of a job's object
     * @return its node, at the origin
     */
    public PFDNode createNode(IDiagramNodeAdapter adapter) {
        return createNode(adapter, new Point(0, 0));
    }

    /**
     * @param adapter the adapter of a job's object
     * @param location where the node is drawn
     * @return its node
     */
    public PFDNode createNode(IDiagramNodeAdapter adapter, Point location) {
        IObject obj = adapter.getObject();
        if (obj instanceof ITransform)
            return new DataTransformNode(adapter, location);
        if (obj instanceof IWorkTable)
            return new WorkTableNode(adapter, location);
        return new DataObjectNode(adapter, location);
    }
}
