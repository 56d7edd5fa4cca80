/*
 * Prompt model for a Hadoop transform's options. Its prompt group merges an XML template with the
 * group built by the superclass. setValuesFromModel copies the transform's verbose flag,
 * configuration file reference and additional options into the option values. The two listeners it
 * creates keep both sides in step: HadoopOptionsModelListener writes transform changes into the
 * prompts, and HadoopOptionsValueChangeListener writes prompt edits back into the transform.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class HadoopOptionModel extends BaseDataTransformPromptModel implements IPromptModel
{
   /**
    * Both listeners match these prompt names with their own string literals, so renaming a
    * constant also means changing those literals.
    */
   public static final String PROMPT_NAME_CONFIG_FILE_REF = "CONFIG_FILE_REF";
   public static final String PROMPT_NAME_ADDITIONAL_OPTIONS = "PROC_HADOOP_ADDITIONAL_OPTIONS";

   public HadoopOptionModel(IModel model, IHadoopTransform transform)
     throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException

   {
      super(model, transform);
   }

   protected PromptGroupInterface getPromptGroup()
     throws IOException, ParserConfigurationException, SAXException, FileNotFoundException
   {
      PromptGroupInterface grp = super.getPromptGroup();
      // The template is loaded relative to this class's package, from
      // res/Options_Hadoop_Template.xml.
      PromptGroupInterface templateGroup = createPromptGroup(HadoopOptionModel.class.getResource("res/Options_Hadoop_Template.xml"));
      return combinePromptGroups(templateGroup, grp);
   }

   protected void setValuesFromModel()
     throws RemoteException, MdException, ServiceException, ServerConnectionException
   {
      super.setValuesFromModel();

      // The owner must implement IHadoopTransform, or this cast throws ClassCastException.
      IHadoopTransform hadoop = (IHadoopTransform)getOwner();
      // The boolean is stored as YES or NO; HadoopOptionsValueChangeListener turns it back into
      // true only for YES.
      setOptionValue("Verbose", hadoop.isVerbose() ? "YES" : "NO");

      setOptionValue("CONFIG_FILE_REF", hadoop.getConfigFileRef());
      IPromptDefinitionValue config = getPromptDefinitionValue("CONFIG_FILE_REF");
      // This is skipped when the prompt group defines no CONFIG_FILE_REF prompt. Otherwise the
      // default becomes the work table name generated for index 2.
      if (config != null) {
         config.setDefaultValue(CodeGenerationEnvironment.createWorkTableName(2));
      }

      setOptionValue("PROC_HADOOP_ADDITIONAL_OPTIONS", hadoop.getAdditionalOptions());
   }

   protected IModelListener createModelListener() {
      return new HadoopOptionsModelListener((IHadoopTransform)getOwner(), this);
   }

   public IPromptValueChangeListener createChangeListener()
   {
      // The owner must be an AbstractHadoopTransformModel here, which is narrower than the
      // IHadoopTransform cast used for the model listener.
      return new HadoopOptionsValueChangeListener((AbstractHadoopTransformModel)getOwner(), this);
   }
}
