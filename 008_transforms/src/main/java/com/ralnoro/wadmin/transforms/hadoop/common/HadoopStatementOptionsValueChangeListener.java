package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Copies the user's edits of a Hadoop statement's options (the additional statement options and
 * the base options) back onto the statement transform. Subclasses handle their own options after
 * calling this one.
 */
public class HadoopStatementOptionsValueChangeListener extends BaseDataTransformValueChangedListener
{
   private IHadoopStatementTransform m_transform;

   public HadoopStatementOptionsValueChangeListener(IHadoopStatementTransform transformModel, IPromptModel promptModel)
   {
      super(transformModel, promptModel);
      m_transform = transformModel;
   }

   /**
    * Passes a changed option on to the transform; all changes it causes form one undoable edit.
    */
   public void promptValueChanged(PromptValueChangeEventInterface event)
   {
      if (!isListeningForChanges())
         return;

      getOwner().getModel().startCompoundUndoable();
      try
      {
         super.promptValueChanged(event);

         PromptDefinitionInterface def = event.getPromptDefinition();
         if (HadoopStatementOptionModel.PROMPT_NAME_STATEMENT_OPTIONS.equals(def.getPromptName()))
         {
            Object value = m_model.getOptionValue(def.getPromptName());
            m_transform.setAdditionalStatementOptions(value != null ? value.toString() : null);
         }
      }
      finally
      {
         getOwner().getModel().endCompoundUndoable();
      }
   }
}
