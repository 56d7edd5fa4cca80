/* Stand-in for the maker's prompt framework: the definition of one prompt (an option a user sets:
 * its name, label, description, default, hidden and required flags). */
package com.ralnoro.prompts.definitions;

/**
 * One prompt.
 */
public interface PromptDefinitionInterface {

    /**
     * Returns the prompt's name (the option name).
     *
     * @return the name
     */
    String getPromptName();

    /**
     * Returns the label shown for the prompt.
     *
     * @return the label
     */
    String getDisplayName();

    /**
     * Sets the label shown for the prompt.
     *
     * @param displayName the label
     */
    void setDisplayName(String displayName);

    /**
     * Returns the prompt's description.
     *
     * @return the description
     */
    String getDescription();

    /**
     * Sets the prompt's description.
     *
     * @param description the description
     */
    void setDescription(String description);

    /**
     * Returns the value used when none was set.
     *
     * @return the default
     */
    Object getDefaultValue();

    /**
     * Sets the value used when none was set.
     *
     * @param value the default
     */
    void setDefaultValue(Object value);

    /**
     * Whether the prompt is hidden from the user.
     *
     * @return true when hidden
     */
    boolean isHidden();

    /**
     * Hides or shows the prompt.
     *
     * @param hidden true to hide
     */
    void setHidden(boolean hidden);

    /**
     * Whether the prompt needs a value.
     *
     * @return true when required
     */
    boolean isRequired();

    /**
     * Sets whether the prompt needs a value.
     *
     * @param required true when required
     */
    void setRequired(boolean required);
}
