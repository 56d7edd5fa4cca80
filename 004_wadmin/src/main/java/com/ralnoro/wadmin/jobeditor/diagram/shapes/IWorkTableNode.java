package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * The node of a work table: a temporary table a step writes for the next step to read.
 */
public interface IWorkTableNode extends IDiagramNode {
}
