/*
 * Registers the Hadoop transformation family with the application. It creates models and diagram
 * node adapters for three type ids, "Hadoop", "TransferToHadoop" and "TransferFromHadoop", and
 * returns one TransformationType descriptor for each. createTransformModel picks the model class
 * from the type string, and createNodeAdapter picks the adapter from the model's class, so a model
 * built by the first gets its matching adapter from the second. Name and description come from the
 * resource bundle, and the remaining hooks return null or do nothing.
 */
package com.ralnoro.wadmin.transforms.hadoop;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.JobModelTransformPluginInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.JobAdapterTransformPluginInterface;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferFromHadoopAdapter;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferFromHadoopTransformModel;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferFromHadoopType;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferToHadoopAdapter;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferToHadoopTransformModel;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferToHadoopType;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.util.Map;

import javax.swing.Icon;

public class HadoopPlugin implements JobModelTransformPluginInterface,
                    JobAdapterTransformPluginInterface, TransformationVisualsFactoryPluginInterface
{ 
    /**
     * Shared by getName and getDescription; both read the same keys that HadoopType uses for its
     * name and description.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(HadoopPlugin.class);
    /**
     * Default constructor.
     */
    public HadoopPlugin()
    {

    }

    public String getName()
    {
        return bundle.getString("Hadoop.Name.txt");
    }
    
    public Icon getIcon()
    {
        return null;
    }

    public String getDescription()
    {
        return bundle.getString("Hadoop.Description.txt");
    }

    public String getTransformModelTypeID()
    {
        // Reports only the main id; the two transfer ids are covered by createTransformModel and
        // getTransformationTypes.
        return "Hadoop";
    }

	public ITransform createTransformModel(String sType, String sId, IModel parent) {
        // Comparison is exact and case-sensitive, so "hadoop" falls through to null. Calling
        // equals on the literal keeps a null sType from throwing and lets it return null instead.
        if ("Hadoop".equals(sType))
        {
            return new HadoopTransformModel(sId, parent);
        } else if ("TransferToHadoop".equals(sType)) {
            return new TransferToHadoopTransformModel(sId, parent);
        } else if ("TransferFromHadoop".equals(sType)) {
            return new TransferFromHadoopTransformModel(sId, parent);
        } else {
            return null;
        }
	}

	public IDiagramNodeAdapter createTransformAdapter(String type, ITransform transform) {
		return null;
	}

	/**
	 * The exact public types "Hadoop", "TransferToHadoop" and "TransferFromHadoop" are supported.
	 */
	public boolean isDataObjectSupported(String sPublicType) {
		// Accepts the same three ids as createTransformModel; a null type returns false.
		if ("Hadoop".equals(sPublicType) || "TransferToHadoop".equals(sPublicType) || "TransferFromHadoop".equals(sPublicType)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public IDataObject createDataObject(String sPublicType, String sID, IModel parent)
	{
		return null;
	}
    
    public Map getLoadFromOMRTemplateMap() {
        return null;
    }

	public void initPlugin() {
		
	}
    
	/**
	 * Interface to translate transforms into the java objects 
	 * required to draw them on the flow.
	 * Parameters:
	 *      transformation - the transform to associate with the node adapter
	 * Returns: 
	 *      Object that you can use with the diagram for the work area.
	 *      null will be returned if this plugin does not recognize the transformation type.
	 */
	public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
	    // Checks run in the order written, and each model class maps to its own adapter. Any other
	    // transform, including null, fails every instanceof and gets null.
	    if(transformation instanceof HadoopTransformModel) {
	        return new HadoopAdapter((HadoopTransformModel)transformation);
	    }
	    if(transformation instanceof TransferToHadoopTransformModel) {
            return new TransferToHadoopAdapter((TransferToHadoopTransformModel)transformation);
        }
	    if(transformation instanceof TransferFromHadoopTransformModel) {
            return new TransferFromHadoopAdapter((TransferFromHadoopTransformModel)transformation);
        }
		return null;
	}

    public void dispose()
    {
    }

    public TransformationType[] getTransformationTypes() {
        // A new array of new descriptors is built on each call, in the same order as the ids
        // above. HadoopType reads its bundle strings and icons when constructed.
        return new TransformationType[] {new HadoopType(),new TransferToHadoopType(),new TransferFromHadoopType()};
    }
}
