/*
 * Plugs the Pig transform into the job editor. It supplies the name and description from the
 * bundle, creates a PigTransformModel for the "Pig" type ID, wraps such models in PigAdapter
 * diagram nodes and offers a single PigType. Several hooks return null or do nothing.
 */
package com.ralnoro.wadmin.transforms.pig;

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

public class PigPlugin implements JobModelTransformPluginInterface, JobAdapterTransformPluginInterface,
   TransformationVisualsFactoryPluginInterface
{
    private static WAdminResource bundle = WAdminResource.getBundle(PigPlugin.class);

    public String getName()
   {
      return bundle.getString("Pig.Name.txt");
   }

   public Icon getIcon()
   {
      // No icon is supplied.
      return null;
   }

   public String getDescription()
   {
      return bundle.getString("Pig.Description.txt");
   }

   public String getTransformModelTypeID()
   {
      return "Pig";
   }

   public ITransform createTransformModel(String typeID, String id, IModel model)
   {
      // Only the "Pig" type ID yields a model; any other ID gets null.
      if (getTransformModelTypeID().equals(typeID))
      {
         return new PigTransformModel(id, model);
      }
      else
      {
         return null;
      }
   }

   public IDiagramNodeAdapter createTransformAdapter(String typeID, ITransform transform)
   {
      // not needed
      return null;
   }

   public boolean isDataObjectSupported(String sPublicType)
   {
      // Only the exact, case-sensitive public type "Pig" is reported as supported.
      if ("Pig".equals(sPublicType))
      {
         return true;
      }

      return false;
   }

   public IDataObject createDataObject(String sPublicType, String sID, IModel model)
   {
      // not needed
      return null;
   }

   public Map getLoadFromOMRTemplateMap()
   {
      // not needed
      return null;
   }

   public void initPlugin()
   {
      // not needed
   }

   public void dispose()
   {
      // not needed
   }

   public IDiagramNodeAdapter createNodeAdapter(ITransform transformation)
   {
      // Transforms of any other class get no node adapter from this plugin.
      if (transformation instanceof PigTransformModel)
      {
         return new PigAdapter((PigTransformModel) transformation);
      }
      else
      {
         return null;
      }
   }

   public TransformationType[] getTransformationTypes()
   {
      // The array has exactly one element, the Pig transformation type.
      TransformationType[] types = new TransformationType[1];
      TransformationType pigTransformationType = new PigType();
      types[0] = pigTransformationType;
      return types;
   }
}
