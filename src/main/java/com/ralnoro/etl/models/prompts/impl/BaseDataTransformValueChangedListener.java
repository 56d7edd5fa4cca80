/*
 * Passes edits of two base options from an option model to the transform that owns it.
 * promptValueChanged does nothing while the model is not listening. Otherwise it reads the changed
 * option's current value back from the model by name and sets either the transform's diagnostics
 * flag or, only for an AbstractDataTransform, its target-index flag.
 */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.prompts.PromptValueChangeEventInterface;

/**
 * Passes the user's edits of the base options on to the transform. Subclasses handle their own
 * options after calling this one.
 */
public class BaseDataTransformValueChangedListener implements IPromptValueChangeListener
{
    private IDataTransform m_owner;
    /** The option model listened to. */
    protected IPromptModel m_model;

    public BaseDataTransformValueChangedListener(IDataTransform owner, IPromptModel model)
    {
        m_owner = owner;
        m_model = model;
    }

    public IDataTransform getOwner()
    {
        return m_owner;
    }

    public boolean isListeningForChanges()
    {
        return m_model.isListeningForChanges();
    }

    public void promptValueChanged(PromptValueChangeEventInterface event)
    {
        if (!isListeningForChanges())
            return;
        String sName = event.getPromptDefinition().getPromptName();
        // The value is read from the model, not taken from the event, so an option the model lacks
        // gives null.
        Object value = m_model.getOptionValue(sName);
        // Any other option name is ignored. A flag is turned on only by the exact string "YES";
        // null, "yes" or a Boolean turn it off.
        if (BaseDataTransformPromptModel.OPTION_COLLECT_DIAGNOSTICS.equals(sName))
            m_owner.setCollectDiagnostics("YES".equals(value));
        else if (BaseDataTransformPromptModel.OPTION_GENERATE_INDEXES.equals(sName) && m_owner instanceof AbstractDataTransform)
            ((AbstractDataTransform)m_owner).setGenerateIndexesOnTargetTables("YES".equals(value));
    }
}
