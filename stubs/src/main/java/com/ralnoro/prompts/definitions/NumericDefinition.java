/* Stand-in for the maker's prompt framework: a prompt whose value is a number (kept as its text).
 */
package com.ralnoro.prompts.definitions;

/**
 * A prompt whose value is a number (kept as its text).
 */
public class NumericDefinition extends AbstractPromptDefinition {

    /**
     * Creates the prompt.
     *
     * @param name the prompt's name
     */
    public NumericDefinition(String name) {
        super(name);
    }
}
