/*
 * Listens to model events and copies a transform's changes into its option model. While it copies,
 * it turns listening off so that the copied value is not passed back to the transform as a user
 * edit. The earlier listening state is restored afterwards. Failures are logged, not thrown.
 */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.prompts.IPromptModel;

/**
 * Copies the changes of a transform into its option model. Subclasses handle their own events
 * after calling this one.
 */
public class BaseDataTransformModelListener implements IModelListener
{
    private IDataTransform m_owner;
    private IPromptModel m_promptModel;

    public BaseDataTransformModelListener(IDataTransform owner, IPromptModel promptModel)
    {
        m_owner = owner;
        m_promptModel = promptModel;
    }

    /** The transform listened to. */
    public IDataTransform getModelObject()
    {
        return m_owner;
    }

    public IPromptModel getPromptModel()
    {
        return m_promptModel;
    }

    public void modelChanged(ModelEvent ev)
    {
        // Events for any other model object are ignored, since one model carries events for all of
        // its objects.
        if (ev.getModelObject() != m_owner)
            return;
        // The earlier state is saved so that a listener that was already off stays off after the
        // copy.
        boolean bListening = m_promptModel.isListeningForChanges();
        m_promptModel.setListeningForChanges(false);
        try
        {
            String sType = ev.getType();
            // Boolean settings are stored in the options as "YES" or "NO".
            if (AbstractDataTransform.COLLECT_DIAGNOSTICS_CHANGED.equals(sType))
                m_promptModel.setOptionValue(BaseDataTransformPromptModel.OPTION_COLLECT_DIAGNOSTICS,
                    m_owner.isCollectingDiagnostics() ? "YES" : "NO");
            else if (AbstractDataTransform.GENERATE_INDEXES_CHANGED.equals(sType) && m_owner instanceof AbstractDataTransform)
                m_promptModel.setOptionValue(BaseDataTransformPromptModel.OPTION_GENERATE_INDEXES,
                    ((AbstractDataTransform)m_owner).isGenerateIndexesOnTargetTables() ? "YES" : "NO");
        }
        catch (Exception e)
        {
            // Errors are logged so that one failing option does not stop the model's other
            // listeners.
            BasePromptModel.logError("Cannot copy " + ev.getType() + " into the options", e);
        }
        finally
        {
            // Restored in finally, so an exception cannot leave the option model deaf to the
            // user's edits.
            m_promptModel.setListeningForChanges(bListening);
        }
    }
}
