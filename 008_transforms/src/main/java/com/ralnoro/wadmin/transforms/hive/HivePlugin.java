/*
 * Registers a Hive transform with the job editor, acting as its model, diagram-adapter and visuals
 * plugin at once. createTransformModel builds a HiveTransformModel for the "Hive Transform" type
 * ID, createNodeAdapter wraps such a model in a HiveAdapter, and getTransformationTypes offers a
 * single HiveType. The name and description are read from a resource bundle.
 */
package com.ralnoro.wadmin.transforms.hive;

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

public class HivePlugin implements JobModelTransformPluginInterface, JobAdapterTransformPluginInterface, TransformationVisualsFactoryPluginInterface
{

	/**
	 * The bundle is looked up once for this class and shared by all instances.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(HivePlugin.class);
	
	public HivePlugin() {}

	public String getName() {
		return bundle.getString("Hive.Name.txt");
	}

	public Icon getIcon() {
		return null;
	}

	public String getDescription() {
		return bundle.getString("Hive.Description.txt");
	}

	public String getTransformModelTypeID() {
		return "Hive Transform";
	}

	public ITransform createTransformModel(String typeID, String sID, IModel model) {
		// Calling equals on the constant means a null typeID returns null instead of throwing.
		if (getTransformModelTypeID().equals(typeID)) {
			return new HiveTransformModel(sID, model);
		} else {
			return null;
		}
	}

	public IDiagramNodeAdapter createTransformAdapter(String typeID, ITransform model) {
		return null;
	}

	public boolean isDataObjectSupported(String sPublicType) {
		// Uses the same literal as getTransformModelTypeID, so a null type gives false.
		return "Hive Transform".equals(sPublicType);
	}

	public IDataObject createDataObject(String sPublicType, String sID, IModel model) {
		return null;
	}

	public Map getLoadFromOMRTemplateMap() {
		return null;
	}

	public void initPlugin() {}

	public void dispose() {}

	public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
		// Transforms of any other class yield null.
		if (transformation instanceof HiveTransformModel) {
			return new HiveAdapter((HiveTransformModel)transformation);
		}
		
		return null;
	}

	public TransformationType[] getTransformationTypes() {
		return new TransformationType[] {
			new HiveType()
		};
	}
	
	

}
