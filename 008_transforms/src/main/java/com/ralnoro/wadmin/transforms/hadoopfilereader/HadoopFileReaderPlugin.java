/*
 * Registers the Hadoop file reader with the job model, the diagram and the transformation palette.
 * It creates HadoopFileReaderTransformModel instances for the matching type ID, wraps them in
 * HadoopFileReaderAdapter nodes, and reports one HadoopFileReaderType. The data object, template
 * map, icon and lifecycle methods return null or do nothing.
 */
package com.ralnoro.wadmin.transforms.hadoopfilereader;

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

public class HadoopFileReaderPlugin implements JobModelTransformPluginInterface, JobAdapterTransformPluginInterface, 
TransformationVisualsFactoryPluginInterface
{
   private static WAdminResource bundle = WAdminResource.getBundle(HadoopFileReaderPlugin.class);

   // Plug In
   public String getName() 
   {
      return bundle.getString("FileReader.Name.txt");
   }

   public Icon getIcon() 
   {
      return null;
   }

   public String getDescription() 
   {
      return bundle.getString("FileReader.Description.txt");
   }

   public String getTransformModelTypeID() 
   {
      return HadoopFileReaderTransformModel.getTransformTypeID();
   }

   public ITransform createTransformModel(String typeID, String id, IModel model) 
   {
      // Only the exact type ID "HadoopFileReader" builds a model; any other ID, including one that
      // differs only in case, returns null.
      if (getTransformModelTypeID().equals(typeID)) 
      {
         return new HadoopFileReaderTransformModel(id, model);
      }
      return null;
   }

   // JobAdapterTransformPlugin

   public IDiagramNodeAdapter createTransformAdapter(String typeID, ITransform transform) 
   {
      // Diagram nodes come from createNodeAdapter instead; this path returns null for every type
      // ID.
      return null;
   }

   // ObjectModelTransformPlugin

   public boolean isDataObjectSupported(String sPublicType) 
   {
      // True only for a public type equal to the transform type ID.
      return HadoopFileReaderTransformModel.getTransformTypeID().equals(sPublicType);
   }

   public IDataObject createDataObject(String sPublicType,String sID, IModel model) 
   {
      return null;
   }

   public Map getLoadFromOMRTemplateMap() 
   {
      return null;
   }


   public void initPlugin() 
   {
   }

   public void dispose() 
   {
   }
   
   // JobAdapterTransformPluginInterface

   public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) 
   {
      // Any other transform class, or null, gives a null adapter.
      if (transformation instanceof HadoopFileReaderTransformModel) 
      {
         return new HadoopFileReaderAdapter((HadoopFileReaderTransformModel)transformation);
      }
      return null;
   }

   //  TransformationVisualsFactoryPluginInterface
   public TransformationType[] getTransformationTypes() 
   {
      // A new type object is created on each call, so its strings and icons are read from the
      // bundle again.
      return new TransformationType[] { new HadoopFileReaderType() };
   }


}
