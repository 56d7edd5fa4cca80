/*
 * Copies changes made to a Hadoop transform into its option prompts. Events from any other model
 * object are ignored, and the base listener handles each event first. The prompt model stops
 * listening while values are written, so HadoopOptionsValueChangeListener does not push the same
 * values back into the transform. For verbose the value is read from the transform, while the
 * other two options take the event's data.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.rmi.RemoteException;

public class HadoopOptionsModelListener extends BaseDataTransformModelListener
{

   public HadoopOptionsModelListener(IHadoopTransform transform, HadoopOptionModel optionModel)
   {
      super(transform, optionModel);
   }

   /**
    * modelChanged
    * 
    * @see com.ralnoro.etl.models.IModelListener#modelChanged(com.ralnoro.etl.models.impl.ModelEvent)
    */
   public void modelChanged(ModelEvent ev)
   {
      // Compares references, so only events whose model object is this listener's own object get
      // through.
      if (ev.getModelObject() != this.getModelObject()) {
         return;
      }

      // first call parent listener to get those events
      super.modelChanged(ev);

      IPromptModel model = getPromptModel();
      // Stays off until the finally block, which turns listening back on afterwards, even when it
      // was already off before this call.
      model.setListeningForChanges(false);

      final String type = ev.getType();
      try
      {
         if (type.equals("HadoopModel:VerboseValueChanged"))
         {
            // The event data is not used for verbose; the current flag is read from the transform
            // and written as YES or NO.
            model.setOptionValue("Verbose", ((IHadoopTransform)ev.getModelObject()).isVerbose() ? "YES" : "NO");
         }
         else if ("HadoopModel:ConfigFileRefValueChanged".equals(type))
         {
            model.setOptionValue("CONFIG_FILE_REF", ev.getData());
         }
         else if ("HadoopModel:AdditionalOptionsValueChanged".equals(type))
         {
            model.setOptionValue("PROC_HADOOP_ADDITIONAL_OPTIONS", ev.getData());
         }
      }
      catch (RemoteException exc)
      {
         ModelLogger.getDefaultLogger().error("RemoteException", exc);
      }
      catch (MdException exc)
      {
         ModelLogger.getDefaultLogger().error("MdException", exc);
      }
      catch (ServerConnectionException exc)
      {
         ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
      }
      catch (ServiceException exc)
      {
         ModelLogger.getDefaultLogger().error("ServiceException", exc);
      }
      finally
      {
         getPromptModel().setListeningForChanges(true);
      }
   }
}
