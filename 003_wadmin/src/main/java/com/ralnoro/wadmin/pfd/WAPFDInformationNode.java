package com.ralnoro.wadmin.pfd;

import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * Diagram node of an information map or message queue transformation
 * ({@link WAPFDInformationNodeModel}). It is drawn like a table node but holds no data, so it
 * offers neither a data view nor becoming an output table.
 */
public class WAPFDInformationNode extends WAPFDTableNode {

    /**
     * @param location where the node is drawn
     * @param image the icon of the node
     * @param sCaption the caption under the icon
     * @param model the node's model
     * @param parentPanel the diagram the node is on
     */
    public WAPFDInformationNode(Point location, ImageIcon image, String sCaption,
                                WAPFDInformationNodeModel model, PFDPanel parentPanel) {
        super(location, image, sCaption, model, parentPanel);
    }

    /** An information map holds no rows to view. */
    public boolean fCanViewData() {
        return false;
    }

    /** An information map cannot become an output table. */
    public boolean fCanMakeOutput() {
        return false;
    }
}
