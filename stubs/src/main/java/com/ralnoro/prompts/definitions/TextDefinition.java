/* Stand-in for the maker's prompt framework: a prompt whose value is a free text value. */
package com.ralnoro.prompts.definitions;

/**
 * A prompt whose value is a free text value.
 */
public class TextDefinition extends AbstractPromptDefinition {

    /**
     * Creates the prompt.
     *
     * @param name the prompt's name
     */
    public TextDefinition(String name) {
        super(name);
    }
}
