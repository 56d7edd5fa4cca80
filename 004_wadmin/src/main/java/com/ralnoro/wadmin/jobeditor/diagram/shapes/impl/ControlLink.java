package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.graphics.components.pfd.PFDPen;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;

import java.awt.Color;

/**
 * A dashed link from a step to the step that runs after it.
 */
public class ControlLink extends PFDLink implements IControlLink {

    /**
     * @param from the step that runs first
     * @param to the step that runs next
     * @param sFlowDirection the diagram's flow direction
     */
    public ControlLink(PFDNode from, PFDNode to, String sFlowDirection) {
        setFromPort(DataLink.outPort(from, sFlowDirection));
        setToPort(DataLink.inPort(to, sFlowDirection));
        setArrowShape(1);
        setArrowBase(6.0f);
        getPen().setColor(new Color(70, 119, 206));
        getPen().setStyle(PFDPen.STYLE_DASH);
        setSelectable(true);
        setDraggable(false);
    }
}
