package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * The node of a data transform. A collapsed node hides the work tables it writes; forced ports are
 * drawn even when no link uses them.
 */
public interface IDataTransformNode extends IDiagramNode {

    /** @return true if the node hides its work tables */
    boolean isCollapsed();

    /** @param bCollapsed true to hide the node's work tables */
    void setCollapsed(boolean bCollapsed);

    /** @return true if the node draws all its ports */
    boolean isForceShowPorts();

    /** @param bForce true to draw all the node's ports */
    void setForceShowPorts(boolean bForce);

    /**
     * Set what the node shows beside its icon.
     *
     * @param eMode {@link #MODE_DESIGN} or {@link #MODE_RUN}
     */
    void setMode(int eMode);

    /** Mode: the node shows whether the step is complete. */
    int MODE_DESIGN = 0;
    /** Mode: the node shows how the step's last run went. */
    int MODE_RUN = 1;
}
