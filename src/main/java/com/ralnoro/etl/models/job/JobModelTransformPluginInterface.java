package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;

/**
 * A plug-in that makes the models of its transforms (and of its data objects) for the job model.
 */
public interface JobModelTransformPluginInterface
{
    String getName();

    /** The type id of the transforms the plug-in makes. */
    String getTransformModelTypeID();

    /** A new transform of the type, or null when the plug-in does not know the type. */
    ITransform createTransformModel(String sType, String sID, IModel model);

    boolean isDataObjectSupported(String sPublicType);

    IDataObject createDataObject(String sPublicType, String sID, IModel model);

    void initPlugin();

    void dispose();
}
