/*
 * Copies prompt edits into the Hadoop transform's verbose flag, configuration file reference and
 * additional options. Each edit, including the base class's handling, runs inside one compound
 * undoable on the owner's model, so it undoes as a single step. Edits that arrive while listening
 * is off, as during HadoopOptionsModelListener's writes, are skipped.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public class HadoopOptionsValueChangeListener extends BaseDataTransformValueChangedListener
{
   private IHadoopTransform m_transform;

   public HadoopOptionsValueChangeListener(IHadoopTransform transformModel, IPromptModel promptModel)
   {
      super(transformModel, promptModel);
      this.m_transform = transformModel;
   }

   public void promptValueChanged(PromptValueChangeEventInterface event)
   {
      if (!isListeningForChanges()) {
         return;
      }

      // Started before the superclass call so that its changes are part of the same compound step.
      getOwner().getModel().startCompoundUndoable();
      try
      {
         super.promptValueChanged(event);

         PromptDefinitionInterface def = event.getPromptDefinition();
         String optionName = def.getPromptName();
         Object value = this.m_model.getOptionValue(def.getPromptName());

         if (optionName.equals("Verbose"))
         {
            if (value == null)
            {
               // An unset verbose option falls back to the prompt's default.
               value = def.getDefaultValue();
            }
            // Only a value equal to "YES" turns verbose on; for example, "NO" or "yes" both give
            // false.
            this.m_transform.setVerbose(value.equals("YES"));
         }
         else if ("CONFIG_FILE_REF".equals(optionName))
         {
            // An unset option clears the reference to null, not to an empty string.
            this.m_transform.setConfigFileRef(value != null ? value.toString() : null);
         }
         else if ("PROC_HADOOP_ADDITIONAL_OPTIONS".equals(optionName))
         {
            this.m_transform.setAdditionalOptions(value != null ? value.toString() : null);
         }
      }
      finally
      {
         // Placed in finally so each start is paired with an end even if a setter throws.
         getOwner().getModel().endCompoundUndoable();
      }
   }
}
