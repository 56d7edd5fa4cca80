/* Stand-in for the maker's prompt framework: a prompt whose value is one of a list of choices. */
package com.ralnoro.prompts.definitions;

import java.util.ArrayList;
import java.util.List;

/**
 * A prompt whose value is one of its choices.
 */
public class ChoiceDefinition extends AbstractPromptDefinition {

    private List m_values = new ArrayList();

    /**
     * Creates the prompt with no choices.
     *
     * @param name the prompt's name
     */
    public ChoiceDefinition(String name) {
        super(name);
    }

    /**
     * Returns the choices.
     *
     * @return the choices (Strings)
     */
    public List getValues() {
        return m_values;
    }

    /**
     * Sets the choices.
     *
     * @param values the choices (Strings)
     */
    public void setValues(List values) {
        m_values = values == null ? new ArrayList() : new ArrayList(values);
    }
}
