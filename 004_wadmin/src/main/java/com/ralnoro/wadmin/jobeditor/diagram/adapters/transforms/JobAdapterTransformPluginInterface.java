package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

/**
 * A plug-in that makes the diagram node adapter of transforms by their type id. The adapter
 * factory asks these plug-ins before the visuals factories
 * ({@link com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface}).
 */
public interface JobAdapterTransformPluginInterface {

    /**
     * @param sTypeID the transform's type id
     * @param transform the transform
     * @return its node adapter, or null when the plug-in leaves it to others
     */
    IDiagramNodeAdapter createTransformAdapter(String sTypeID, ITransform transform);
}
