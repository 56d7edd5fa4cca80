package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.JobModelTransformPluginInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.JobAdapterTransformPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;

/**
 * Base of the SQL transform plug-ins (create table, insert rows, delete, update, merge). One
 * plug-in registers one transform everywhere the newer job editor looks: it makes the transform's
 * model for the job model ({@link JobModelTransformPluginInterface}), its diagram node adapter
 * ({@link JobAdapterTransformPluginInterface}, {@link TransformationVisualsFactoryPluginInterface})
 * and is itself the transformation type the user picks the transform by. Texts come from the
 * subclass's package bundle: <code>&lt;key&gt;.Name.txt</code>, <code>&lt;key&gt;.Description.txt</code>
 * and the icons <code>&lt;key&gt;.image16</code>, <code>&lt;key&gt;.image24</code>.
 */
public abstract class AbstractSQLTransformPlugin implements JobModelTransformPluginInterface,
    JobAdapterTransformPluginInterface, TransformationVisualsFactoryPluginInterface, TransformationType
{
    private static final WAdminResource bundle = WAdminResource.getBundle(AbstractSQLTransformPlugin.class);

    private final WAdminResource m_bundle;
    private final String m_sTypeID;
    private final String m_sKey;

    /**
     * @param bundleClass a class of the plug-in's package, whose bundle holds its texts
     * @param sTypeID the transform's type id (its model's transformation class)
     * @param sKey the prefix of the plug-in's bundle keys
     */
    protected AbstractSQLTransformPlugin(Class bundleClass, String sTypeID, String sKey)
    {
        m_bundle = WAdminResource.getBundle(bundleClass);
        m_sTypeID = sTypeID;
        m_sKey = sKey;
    }

    /** A new model of the plug-in's transform. */
    protected abstract ITransform newTransform(String sID, IModel model);

    /** The diagram node adapter of one of the plug-in's transforms. */
    protected abstract IDiagramNodeAdapter newAdapter(ITransform transform);

    // ------------------------------------------------------------------ job model

    public String getName()
    {
        return m_bundle.getString(m_sKey + ".Name.txt");
    }

    public String getTransformModelTypeID()
    {
        return m_sTypeID;
    }

    /** The plug-in's transform for its type id; null for any other type. */
    public ITransform createTransformModel(String sType, String sID, IModel model)
    {
        return m_sTypeID.equals(sType) ? newTransform(sID, model) : null;
    }

    /** The SQL transforms bring no data objects of their own. */
    public boolean isDataObjectSupported(String sPublicType)
    {
        return false;
    }

    public IDataObject createDataObject(String sPublicType, String sID, IModel model)
    {
        return null;
    }

    public void initPlugin()
    {
    }

    public void dispose()
    {
    }

    // ------------------------------------------------------------------ diagram

    /** The adapter of a transform of the plug-in's type; null for any other. */
    public IDiagramNodeAdapter createTransformAdapter(String sTypeID, ITransform transform)
    {
        return m_sTypeID.equals(sTypeID) && transform != null ? newAdapter(transform) : null;
    }

    public IDiagramNodeAdapter createNodeAdapter(ITransform transformation)
    {
        return transformation == null ? null : createTransformAdapter(transformation.getType(), transformation);
    }

    public TransformationType[] getTransformationTypes()
    {
        return new TransformationType[] { this };
    }

    // ------------------------------------------------------------------ transformation type

    public String getTypeID()
    {
        return m_sTypeID;
    }

    public String getDescription()
    {
        return m_bundle.getString(m_sKey + ".Description.txt");
    }

    /** Every SQL transform stands in the same Process Library folder. */
    public String getCategory()
    {
        return bundle.getString("AbstractSQLTransformPlugin.Category.txt");
    }

    public Icon getIcon(int size)
    {
        return m_bundle.getImageIcon(m_sKey + (size == 16 ? ".image16" : ".image24"));
    }

    /** The icons have no file of their own. */
    public URL getIconURL(int size)
    {
        return null;
    }
}
