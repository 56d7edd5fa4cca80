package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;

import java.awt.Color;

/**
 * A link that shows data flowing from a data object into a step (its source) or from a step into a
 * data object (its target). The link leaves its node on the side the flow goes to and enters the
 * other node on the opposite side.
 */
public class DataLink extends PFDLink implements IDiagramLink {

    /**
     * @param from the node the data comes from
     * @param to the node the data goes to
     * @param sFlowDirection the diagram's flow direction: "Right", "Down", "Left" or "Up"
     */
    public DataLink(PFDNode from, PFDNode to, String sFlowDirection) {
        setFromPort(outPort(from, sFlowDirection));
        setToPort(inPort(to, sFlowDirection));
        setArrowShape(1);
        setArrowBase(8.0f);
        getPen().setColor(Color.black);
        setSelectable(true);
        setDraggable(false);
    }

    /** The port the flow leaves a node by. */
    static PFDPort outPort(PFDNode node, String sFlowDirection) {
        PFDPort port = node.getPort(side(sFlowDirection, true));
        port.setEndSegmentLength(10);
        return port;
    }

    /** The port the flow enters a node by. */
    static PFDPort inPort(PFDNode node, String sFlowDirection) {
        PFDPort port = node.getPort(side(sFlowDirection, false));
        port.setEndSegmentLength(10);
        return port;
    }

    private static String side(String sFlowDirection, boolean bOut) {
        if ("Down".equals(sFlowDirection))
            return bOut ? "south" : "north";
        if ("Up".equals(sFlowDirection))
            return bOut ? "north" : "south";
        if ("Left".equals(sFlowDirection))
            return bOut ? "west" : "east";
        return bOut ? "east" : "west";
    }
}
