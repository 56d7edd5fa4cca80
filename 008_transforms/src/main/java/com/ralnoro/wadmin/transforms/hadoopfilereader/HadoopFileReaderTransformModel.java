package com.ralnoro.wadmin.transforms.hadoopfilereader;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.transforms.FileReaderTransformModel;
import com.ralnoro.workspace.WAdminResource;

/**
 * The sas transform model for the file reader transform.
 *
 */
public class HadoopFileReaderTransformModel extends FileReaderTransformModel
{
   /**
    * The type ID, class and role are all "HadoopFileReader". The plugin, adapter and type all look
    * up the same ID, so changing it changes every one of them.
    */
   public static final String TRANSFORMATION_CLASS      = "HadoopFileReader";
   public static final String TRANSFORMATION_ROLE       = "HadoopFileReader";   
   private static final String ARM_DISPLAY_NAME         = "HadoopFileReader";
   private static WAdminResource bundle = WAdminResource.getBundle(HadoopFileReaderTransformModel.class);

   /**
    * Construct a new transform model using the given details.
    *
    * @param sid              The id for this model.
    * @param model            The model that contains this model.
    */
   public HadoopFileReaderTransformModel(String sid, IModel model)
   {
      super(sid,model);
   }

   public static String getTransformTypeID()
   {
      return TRANSFORMATION_CLASS;
   }

   protected String getTransformRole()
   {
      return TRANSFORMATION_ROLE;
   }
   
   protected String getTransformClass()
   {
      return TRANSFORMATION_CLASS;
   }

   protected String getDefaultName()
   {
      return bundle.getString("FileReader.Name.txt");
   }

   public String getAbsoluteName()
   {
      return ARM_DISPLAY_NAME;
   }
   
   /**
    * Returns null rather than a display type string.
    */
   public String getDisplayType()
   {
      return null;
   }

   // FR DataSet overrides
   public boolean isValidAsTargetTable(IDataObject target)
   {
      return(true);
   }
   
   
}
