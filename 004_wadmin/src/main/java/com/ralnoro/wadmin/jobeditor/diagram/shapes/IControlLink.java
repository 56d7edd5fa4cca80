package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A link that shows the order two steps run in; it is drawn from the job's step order and cannot
 * be deleted by itself.
 */
public interface IControlLink extends IDiagramLink {
}
