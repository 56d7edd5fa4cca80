/*
 * Registers the MapReduce transform with the job model, the diagram editor and the visuals
 * factory, all keyed by the type ID "MapReduce". The model factory builds a
 * MapReduceTransformModel for that ID, createNodeAdapter wraps such a model in a MapReduceAdapter,
 * and getTransformationTypes hands out a MapReduceType whose getTypeID returns the same string.
 */
package com.ralnoro.wadmin.transforms.mapreduce;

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
 * Plugin that provides the MapReduce transform model, its diagram node adapter
 * and its transformation type.
 */
public class MapReducePlugin implements
        JobModelTransformPluginInterface, 
        JobAdapterTransformPluginInterface,
        TransformationVisualsFactoryPluginInterface {

    private static WAdminResource bundle = WAdminResource.getBundle(MapReducePlugin.class);

    public String getName() {
        return bundle.getString("MapReduceTransformModel.MapReduce.txt");
    }

    public Icon getIcon() {
        return null;
    }

    public String getDescription() {
        return bundle.getString("MapReduce.Description.txt");
    }

    public String getTransformModelTypeID() {
        // This is the string createTransformModel compares against, and it is the same value as
        // MapReduceType.getTypeID.
        return "MapReduce";
    }

    public ITransform createTransformModel(String type, String sID, IModel model) {
        // Returns a new model only when type equals the ID exactly, which is case-sensitive; any
        // other type, including null, gives null.
        if (getTransformModelTypeID().equals(type)) {
            return new MapReduceTransformModel(sID, model);
        }
        return null;
    }

    public IDiagramNodeAdapter createTransformAdapter(String type, ITransform transformation) {
        return null;
    }

    public boolean isDataObjectSupported(String type) {
    	if ("MapReduce".equals(type)) {
    		return true;
    	}
        return false;
    }
    
	public IDataObject createDataObject(String type, String name, IModel model) {
		return null;
	}


    public Map getLoadFromOMRTemplateMap() {
        return null;
    }

    public void initPlugin() {        
    }

    public void dispose() {
    }

    public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
        IDiagramNodeAdapter nodeAdapter = null;
        // Adapters are made only for MapReduceTransformModel instances; any other transform, or
        // null, gets null.
        if (transformation instanceof MapReduceTransformModel) {
            nodeAdapter = new MapReduceAdapter((MapReduceTransformModel) transformation);
        }
        return nodeAdapter;
    }

    public TransformationType[] getTransformationTypes() {
        // A fresh one-element array is created on each call, so each call also builds a new
        // MapReduceType that reloads its resources from the bundle.
        return new TransformationType[]{
            new MapReduceType(),
        };
    }
   

}
