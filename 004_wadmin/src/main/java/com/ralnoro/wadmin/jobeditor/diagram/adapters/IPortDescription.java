package com.ralnoro.wadmin.jobeditor.diagram.adapters;

/**
 * Describes one port of a diagram node: whether it takes input or gives output, its tool tip and
 * which public types of data objects may be linked to it (none for a control-flow port).
 */
public interface IPortDescription {

    /** @return true for an input port, false for an output port */
    boolean isInput();

    /** @return the tool tip of the port */
    String getToolTip();

    /**
     * @param sPublicType the public type of a data object
     * @return true if the port accepts objects of that type
     */
    boolean isTypeAccepted(String sPublicType);
}
