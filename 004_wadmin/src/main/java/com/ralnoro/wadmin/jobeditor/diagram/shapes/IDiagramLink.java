package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import com.ralnoro.graphics.components.pfd.PFDNode;

/**
 * A link of the job diagram.
 */
public interface IDiagramLink {

    /** @return the node the link starts at */
    PFDNode getFromNode();

    /** @return the node the link ends at */
    PFDNode getToNode();
}
