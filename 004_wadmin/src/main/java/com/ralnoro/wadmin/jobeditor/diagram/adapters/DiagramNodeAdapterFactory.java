package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.JobAdapterTransformPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the diagram node adapter of an object of the job model. A transform's adapter comes from
 * the plug-ins the plug-in loader finds: first those that make adapters by type id
 * ({@link JobAdapterTransformPluginInterface}), then the visuals factories
 * ({@link TransformationVisualsFactoryPluginInterface}); a transform no plug-in claims, and every
 * data object, gets a built-in adapter. The factory also lists the transformation types the
 * visuals factories offer.
 */
public class DiagramNodeAdapterFactory {

    private static DiagramNodeAdapterFactory s_instance;

    private List m_lAdapterPlugins;
    private List m_lVisualsPlugins;
    private Map m_mapTypes;

    private DiagramNodeAdapterFactory() {
    }

    /** @return the factory */
    public static synchronized DiagramNodeAdapterFactory getInstance() {
        if (s_instance == null)
            s_instance = new DiagramNodeAdapterFactory();
        return s_instance;
    }

    /**
     * @param obj a transform or data object of a job
     * @return its adapter
     */
    public IDiagramNodeAdapter createAdapter(IObject obj) {
        if (obj instanceof ITransform) {
            ITransform transform = (ITransform) obj;
            List lAdapterPlugins = getAdapterPlugins();
            for (int i = 0; i < lAdapterPlugins.size(); i++) {
                IDiagramNodeAdapter adapter = ((JobAdapterTransformPluginInterface) lAdapterPlugins.get(i))
                    .createTransformAdapter(transform.getType(), transform);
                if (adapter != null)
                    return adapter;
            }
            List lVisualsPlugins = getVisualsPlugins();
            for (int i = 0; i < lVisualsPlugins.size(); i++) {
                IDiagramNodeAdapter adapter = ((TransformationVisualsFactoryPluginInterface) lVisualsPlugins.get(i))
                    .createNodeAdapter(transform);
                if (adapter != null)
                    return adapter;
            }
            if (transform instanceof JobTransformModel)
                return new JobTransformAdapter((JobTransformModel) transform);
            if (transform instanceof IDataTransform)
                return new DataTransformAdapter((IDataTransform) transform);
            return new TransformAdapter(transform);
        }
        if (obj instanceof IDataObject)
            return new DataObjectAdapter((IDataObject) obj);
        throw new IllegalArgumentException("No diagram node for " + obj);
    }

    /** @return the transformation types the plug-ins offer, in the order they were found */
    public TransformationType[] getTransformationTypes() {
        return (TransformationType[]) getTypes().values().toArray(new TransformationType[0]);
    }

    /**
     * @param sTypeID a transform type id
     * @return the transformation type a plug-in offers for it, or null
     */
    public TransformationType getTransformationType(String sTypeID) {
        return (TransformationType) getTypes().get(sTypeID);
    }

    private synchronized Map getTypes() {
        if (m_mapTypes == null) {
            m_mapTypes = new LinkedHashMap();
            List lPlugins = getVisualsPlugins();
            for (int i = 0; i < lPlugins.size(); i++) {
                TransformationType[] aTypes =
                    ((TransformationVisualsFactoryPluginInterface) lPlugins.get(i)).getTransformationTypes();
                for (int j = 0; aTypes != null && j < aTypes.length; j++)
                    if (!m_mapTypes.containsKey(aTypes[j].getTypeID()))
                        m_mapTypes.put(aTypes[j].getTypeID(), aTypes[j]);
            }
        }
        return m_mapTypes;
    }

    private synchronized List getAdapterPlugins() {
        if (m_lAdapterPlugins == null)
            m_lAdapterPlugins = loadPlugins(JobAdapterTransformPluginInterface.class);
        return m_lAdapterPlugins;
    }

    private synchronized List getVisualsPlugins() {
        if (m_lVisualsPlugins == null)
            m_lVisualsPlugins = loadPlugins(TransformationVisualsFactoryPluginInterface.class);
        return m_lVisualsPlugins;
    }

    /** The plug-ins of the workspace's loader, or (without a workspace) of a loader of the list. */
    private static List loadPlugins(Class cls) {
        PluginLoader loader = (Workspace.getWorkspace() != null) ? Workspace.getWorkspace().getPluginLoader()
                                                                 : new PluginLoader();
        List lPlugins = loader.getPlugins(cls.getName());
        return (lPlugins == null) ? new ArrayList() : lPlugins;
    }
}
