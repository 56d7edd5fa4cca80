package com.ralnoro.etl.models.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * One option of an option model: its prompt definition (name, label, type, default, hidden) and
 * its current value.
 */
public interface IPromptDefinitionValue
{
    String getName();

    PromptDefinitionInterface getPromptDefinition();

    Object getValue();

    void setValue(Object value);

    Object getDefaultValue();

    void setDefaultValue(Object value);

    boolean isHidden();

    void setHidden(boolean bHidden);
}
