/* Stand-in for the maker's prompt framework: a prompt whose value is a yes/no value (the strings
 * YES and NO). */
package com.ralnoro.prompts.definitions;

/**
 * A prompt whose value is a yes/no value: a text prompt whose text is YES or NO (so it is also a
 * TextDefinition).
 */
public class BooleanDefinition extends TextDefinition {

    /**
     * Creates the prompt.
     *
     * @param name the prompt's name
     */
    public BooleanDefinition(String name) {
        super(name);
    }
}
