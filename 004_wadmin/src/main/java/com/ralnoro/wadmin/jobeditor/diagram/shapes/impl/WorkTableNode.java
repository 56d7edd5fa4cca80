package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;

import java.awt.Color;
import java.awt.Point;

/**
 * The node of a work table; it is hidden while the node of the step writing it is collapsed.
 */
public class WorkTableNode extends DiagramNode implements IWorkTableNode {

    /**
     * @param adapter the adapter of the work table
     * @param location where the node is drawn
     */
    public WorkTableNode(IDiagramNodeAdapter adapter, Point location) {
        super(adapter, location);
        setColors(new Color(150, 150, 150), new Color(235, 235, 235));
    }
}
