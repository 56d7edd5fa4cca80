package com.ralnoro.wadmin.jobeditor.diagram.adapters;

/**
 * Describes one port of a diagram node: whether it takes input or gives output, whether it
 * carries the control flow (the order the steps run in) or data, how many links it takes and
 * which public types of data objects may be linked to it.
 */
public interface IPortDescription {

    /** @return true for an input port, false for an output port */
    boolean isInput();

    /** @return true for a control-flow port, false for a data port */
    boolean isControl();

    /** @return the tool tip of the port */
    String getToolTip();

    /** @return how many links the port takes; a negative number means any number */
    int getMaxConnections();

    /** @return the public types (e.g. "PhysicalTable") a data port accepts, or null for any */
    String[] getAcceptedTypes();

    /**
     * @param sPublicType the public type of a data object
     * @return true if the port accepts objects of that type
     */
    boolean isTypeAccepted(String sPublicType);
}
