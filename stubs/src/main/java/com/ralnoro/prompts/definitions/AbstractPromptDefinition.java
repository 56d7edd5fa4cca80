/* Stand-in for the maker's prompt framework: what every kind of prompt definition keeps. */
package com.ralnoro.prompts.definitions;

/**
 * The common part of the prompt definitions.
 */
public abstract class AbstractPromptDefinition implements PromptDefinitionInterface {

    private final String m_name;
    private String m_displayName;
    private String m_description = "";
    private Object m_defaultValue;
    private boolean m_hidden;
    private boolean m_required;

    /**
     * Creates a prompt; its label is its name until set.
     *
     * @param name the prompt's name
     */
    protected AbstractPromptDefinition(String name) {
        m_name = name;
        m_displayName = name;
    }

    public String getPromptName() {
        return m_name;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public void setDisplayName(String displayName) {
        m_displayName = displayName;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description == null ? "" : description;
    }

    public Object getDefaultValue() {
        return m_defaultValue;
    }

    public void setDefaultValue(Object value) {
        m_defaultValue = value;
    }

    public boolean isHidden() {
        return m_hidden;
    }

    public void setHidden(boolean hidden) {
        m_hidden = hidden;
    }

    public boolean isRequired() {
        return m_required;
    }

    public void setRequired(boolean required) {
        m_required = required;
    }

    public String toString() {
        return m_displayName;
    }
}
