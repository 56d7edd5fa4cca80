package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.visuals.TransformationType;

/**
 * A plug-in that shows its transforms on the job diagram: it offers their transformation types
 * (name, category and icons the user chooses a new transform by) and makes the diagram node
 * adapter of each of its transforms.
 */
public interface TransformationVisualsFactoryPluginInterface {

    /** @return the transformation types the plug-in offers */
    TransformationType[] getTransformationTypes();

    /**
     * @param transformation a transform of the job model
     * @return its node adapter, or null when the plug-in does not show transforms of its kind
     */
    IDiagramNodeAdapter createNodeAdapter(ITransform transformation);
}
