package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

import java.awt.Color;
import java.awt.Point;

/**
 * The node of a table or external table a step reads or writes.
 */
public class DataObjectNode extends DiagramNode {

    /**
     * @param adapter the adapter of the data object
     * @param location where the node is drawn
     */
    public DataObjectNode(IDiagramNodeAdapter adapter, Point location) {
        super(adapter, location);
        setColors(new Color(252, 181, 38), new Color(254, 222, 158));
    }
}
