/* Stand-in for the maker's prompt framework: the notice that a prompt's value changed. */
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.EventObject;

/**
 * A prompt's value changed from one value to another.
 */
public class PromptValueChangeEvent extends EventObject implements PromptValueChangeEventInterface {

    private static final long serialVersionUID = 1L;

    private final transient PromptDefinitionInterface m_definition;
    private final transient Object m_oldValue;
    private final transient Object m_newValue;

    /**
     * Creates the event.
     *
     * @param source     the object whose prompt value changed
     * @param definition the prompt
     * @param oldValue   the value before
     * @param newValue   the value after
     */
    public PromptValueChangeEvent(Object source, PromptDefinitionInterface definition, Object oldValue,
            Object newValue) {
        super(source);
        m_definition = definition;
        m_oldValue = oldValue;
        m_newValue = newValue;
    }

    public PromptDefinitionInterface getPromptDefinition() {
        return m_definition;
    }

    public Object getOldValue() {
        return m_oldValue;
    }

    public Object getNewValue() {
        return m_newValue;
    }
}
