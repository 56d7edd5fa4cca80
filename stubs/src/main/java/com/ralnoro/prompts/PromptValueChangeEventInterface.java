/* Stand-in for the maker's prompt framework: the notice that a prompt's value changed. */
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * A prompt's value changed.
 */
public interface PromptValueChangeEventInterface {

    /**
     * Returns the object whose prompt value changed.
     *
     * @return the source
     */
    Object getSource();

    /**
     * Returns the prompt whose value changed.
     *
     * @return the prompt definition
     */
    PromptDefinitionInterface getPromptDefinition();

    /**
     * Returns the value before the change.
     *
     * @return the old value
     */
    Object getOldValue();

    /**
     * Returns the value after the change.
     *
     * @return the new value
     */
    Object getNewValue();
}
