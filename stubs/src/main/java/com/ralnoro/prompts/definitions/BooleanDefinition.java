/* Stand-in for the maker's prompt framework: a prompt whose value is a yes/no value (the strings YES and NO). */
package com.ralnoro.prompts.definitions;

/**
 * A prompt whose value is a yes/no value (the strings YES and NO).
 */
public class BooleanDefinition extends AbstractPromptDefinition {

    /**
     * Creates the prompt.
     *
     * @param name the prompt's name
     */
    public BooleanDefinition(String name) {
        super(name);
    }
}
