package com.ralnoro.etl.models.prompts;

import com.ralnoro.prompts.PromptValueChangeEventInterface;

/**
 * Listens to the changes the user makes to the values of an option model.
 */
public interface IPromptValueChangeListener
{
    void promptValueChanged(PromptValueChangeEventInterface event);
}
