package com.ralnoro.wadmin.transforms.hadoopfilewriter;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.transforms.FileWriterTransformModel;
import com.ralnoro.workspace.WAdminResource;

/**
 * Hadoop File Writer transformation model.
 */
public class HadoopFileWriterTransformModel extends FileWriterTransformModel
{
    /**
     * Serves as both the type ID and the transformation class; the plugin's type checks compare
     * against this value, so changing it stops them matching.
     */
    public final static String TRANSFORMATION_CLASS = "HadoopFileWriter"; //$NON-NLS-1$
    /**
     * Role uses the same string as the class.
     */
    public final static String TRANSFORMATION_ROLE  = "HadoopFileWriter"; //$NON-NLS-1$
    /**
     * Fixed, non-localized name returned by getAbsoluteName, unlike the localized default name.
     */
    private final static String ARM_DISPLAY_NAME    = "HadoopFileWriter";  //$NON-NLS-1$

    private static WAdminResource bundle = WAdminResource.getBundle( HadoopFileWriterTransformModel.class );

    /**
     * Constructor for the Hadoop File Writer.
     *
     * @param id the id of the transformation
     * @param model is the model this object resides in
     */
    public HadoopFileWriterTransformModel( String id, IModel model )
    {
        super( id, model );
    }

    /**
     * Returns the transform type ID.
     * @return the transform type ID.
     */
    public static String getTransformTypeID()
    {
        return TRANSFORMATION_CLASS;
    }

    /**
     * Returns the transformation role.
     *
     * @return the transformation role.
     */
    protected String getTransformRole()
    {
        return TRANSFORMATION_ROLE;
    }

     /**
     * Returns the transformation class.
     *
     * @return the transformation class.
     */
    protected String getTransformClass()
    {
        return TRANSFORMATION_CLASS;
    }

    /**
     * Returns the name of the transformation.
     *
     * @return the name of the transformation.
     */
    protected String getDefaultName()
    {
        // Uses the same bundle key as the plugin and type names, so all three show the same text.
        return bundle.getString( "FileWriter.Name.txt" ); //$NON-NLS-1$
    }

    /**
     * Returns the absolute name of this transformation.
     *
     * @return the absolute name of this transformation.
     */
    public String getAbsoluteName()
    {
        return ARM_DISPLAY_NAME;
    }

    /**
     * Returns the display type for this format
     *
     * @return displayType.
     */
    public String getDisplayType()
    {
        return null;
    }

    /**
     * Returns true if the passed in data object can be added to the transform as a target table
     *
     * @return true if the passed in data object can be added to the transform as a target table
     */
    public boolean isValidAsTargetTable( IDataObject dataObject )
    {
        // Accepts every data object as a target, without inspecting it.
        return true;
    }
}
