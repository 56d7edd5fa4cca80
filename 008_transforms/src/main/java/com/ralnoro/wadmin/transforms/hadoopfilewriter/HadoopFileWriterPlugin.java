package com.ralnoro.wadmin.transforms.hadoopfilewriter;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.JobModelTransformPluginInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.JobAdapterTransformPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.util.Map;

import javax.swing.Icon;

/**
 * Plugin for the Hadoop File Writer transformation.
 */
public class HadoopFileWriterPlugin implements JobModelTransformPluginInterface,
                                    JobAdapterTransformPluginInterface,
                                    TransformationVisualsFactoryPluginInterface

{
    private static WAdminResource bundle = WAdminResource.getBundle( HadoopFileWriterPlugin.class );

    /**
     * Gets the name for this plugin
     *
     * @return the name for this plugin.
     */
    public String getName ()
    {
        return bundle.getString( "FileWriter.Name.txt" ); //$NON-NLS-1$
    }

    /**
     * Gets the icon for this plugin
     *
     * @return the icon for this plugin.
     */
    public Icon getIcon ()
    {
        // No plugin icon; icons come from HadoopFileWriterType and the adapter.
        return null;
    }

    /**
     * Gets the description for this plugin
     *
     * @return the description for this plugin.
     */
    public String getDescription ()
    {
        return bundle.getString( "FileWriter.Description.txt" ); //$NON-NLS-1$
    }

    /**
     * Returns the transform type ID
     * @return the transform type ID
     */
    public String getTransformModelTypeID()
    {
        return HadoopFileWriterTransformModel.getTransformTypeID();
    }

    /**
     * Creates a Hadoop File Writer transform model with the specified id
     *
     * @param typeID transform type ID
     * @param id plugin object id
     * @param model job
     *
     * @return a Hadoop File Writer transform model, or null if the type ID is not handled
     */
    public ITransform createTransformModel ( String typeID, String id, IModel model )
    {
        // The type ID is the receiver of equals, so a null typeID returns null instead of
        // throwing.
        if ( getTransformModelTypeID().equals( typeID ) )
        {
            return new HadoopFileWriterTransformModel( id, model );
        }

        return null;
    }

    /**
     * Transform adapters are created through createNodeAdapter instead.
     *
     * @param typeID transform type Id
     * @param transform transform model of the adapter
     *
     * @return null
     */
    public IDiagramNodeAdapter createTransformAdapter(String typeID, ITransform transform )
    {
        // Always null; adapters for this transform are built only through createNodeAdapter.
        return null;
    }

    /**
     * Determines if this plugin handles the passed in data object type
     *
     * @param sPublicType table type to be checked
     *
     * @return if this plugin handles the passed in data object type
     */
    public boolean isDataObjectSupported ( String sPublicType )
    {
        // Compares against the transformation class, which is also the type ID; a null type
        // returns false.
        if ( HadoopFileWriterTransformModel.TRANSFORMATION_CLASS.equals( sPublicType ) )
        {
            return true;
        }

        return false;
    }

    /**
     * This plugin creates no data objects.
     *
     * @param sPublicType type of data object to be created
     * @param sID id for the data object
     * @param model model the data object will live in
     *
     * @return null
     */
    public IDataObject createDataObject(String sPublicType, String sID, IModel model )
    {
        return null;
    }

    /**
     *  This plugin has no template map; returns null.
     */
    public Map getLoadFromOMRTemplateMap()
    {
        return null;
    }

    /**
     *  Performs any init needed by the plugin.
     */
    public void initPlugin()
    {
        //nothing to init
    }

    /**
     *  Release any resources being held.
     */
    public void dispose()
    {
        //nothing to dispose
    }

    /**
     * Create a Transform Adapter for the given model object if this visuals factory manages
     * its visualization.  Return null if this visuals factory doesn't handle
     * transforms of this type.
     */
    public IDiagramNodeAdapter createNodeAdapter( ITransform transformation )
    {
        // instanceof is false for null, so a null transformation also returns null.
        if( transformation instanceof HadoopFileWriterTransformModel )
        {
            return new HadoopFileWriterAdapter( (HadoopFileWriterTransformModel)transformation );
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns instances of all TransformationType implementations which this
     * plugin can support.
     */
    public TransformationType[] getTransformationTypes()
    {
        // A new type object is created on each call, and its constructor reloads icons and strings
        // from the bundle.
        return new TransformationType[] { new HadoopFileWriterType() };
    }
    
}
