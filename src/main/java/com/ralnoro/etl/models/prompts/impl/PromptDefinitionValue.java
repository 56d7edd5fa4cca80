/*
 * Pairs one prompt definition with a value that overrides its default once set. Until setValue is
 * called, getValue returns the definition's current default, so a later change to that default
 * shows through. Default and hidden state are read and written on the definition itself. Combined
 * groups share definitions, so such changes reach every group holding the same definition.
 */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * An option: a prompt definition and its value.
 */
public class PromptDefinitionValue implements IPromptDefinitionValue
{
    private PromptDefinitionInterface m_def;
    private Object m_value;
    /**
     * Kept apart from m_value so that null counts as a set value. After setValue(null), getValue
     * gives null, not the default.
     */
    private boolean m_bSet;

    public PromptDefinitionValue(PromptDefinitionInterface def)
    {
        m_def = def;
    }

    public String getName()
    {
        return m_def.getPromptName();
    }

    public PromptDefinitionInterface getPromptDefinition()
    {
        return m_def;
    }

    /** The value set, or the default when none was set. */
    public Object getValue()
    {
        return m_bSet ? m_value : m_def.getDefaultValue();
    }

    public void setValue(Object value)
    {
        m_value = value;
        m_bSet = true;
    }

    public Object getDefaultValue()
    {
        return m_def.getDefaultValue();
    }

    public void setDefaultValue(Object value)
    {
        m_def.setDefaultValue(value);
    }

    public boolean isHidden()
    {
        return m_def.isHidden();
    }

    public void setHidden(boolean bHidden)
    {
        m_def.setHidden(bHidden);
    }

    public String toString()
    {
        return getName() + "=" + getValue();
    }
}
