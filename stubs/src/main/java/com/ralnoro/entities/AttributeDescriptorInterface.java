/* Stand-in for the maker's entities library: the description of one attribute of an entity (an
 * option of a generated transform: name, label, type, default, flags, configuration). */
package com.ralnoro.entities;

import java.util.Locale;

/**
 * Describes one attribute.
 */
public interface AttributeDescriptorInterface {

    /**
     * Returns the attribute's name.
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the attribute's name.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Returns the label shown for the attribute in a locale (the label of the locale's language,
     * else the first label set, else "").
     *
     * @param locale the locale
     * @return the label
     */
    String getLabel(Locale locale);

    /**
     * Sets the label shown for the attribute in a locale.
     *
     * @param locale the locale
     * @param label  the label
     */
    void setLabel(Locale locale, String label);

    /**
     * Returns the attribute's description in a locale (as for labels).
     *
     * @param locale the locale
     * @return the description
     */
    String getDescription(Locale locale);

    /**
     * Sets the attribute's description in a locale.
     *
     * @param locale      the locale
     * @param description the description
     */
    void setDescription(Locale locale, String description);

    /**
     * Returns the attribute's type.
     *
     * @return the type
     */
    AttributeType getType();

    /**
     * Sets the attribute's type.
     *
     * @param type the type
     */
    void setType(AttributeType type);

    /**
     * Returns the attribute's default value.
     *
     * @return the default
     */
    Object getDefault();

    /**
     * Sets the attribute's default value.
     *
     * @param value the default
     */
    void setDefault(Object value);

    /**
     * Whether a value is required.
     *
     * @return true when required
     */
    boolean isRequired();

    /**
     * Sets whether a value is required.
     *
     * @param required true when required
     */
    void setRequired(boolean required);

    /**
     * Whether the attribute is shown.
     *
     * @return true when visible
     */
    boolean isVisible();

    /**
     * Sets whether the attribute is shown.
     *
     * @param visible true when visible
     */
    void setVisible(boolean visible);

    /**
     * Whether the attribute may be changed.
     *
     * @return true when modifiable
     */
    boolean isModifiable();

    /**
     * Sets whether the attribute may be changed.
     *
     * @param modifiable true when modifiable
     */
    void setModifiable(boolean modifiable);

    /**
     * Returns the attribute's configuration (an XML text), or "".
     *
     * @return the configuration
     */
    String getConfigurationXML();

    /**
     * Sets the attribute's configuration (an XML text).
     *
     * @param xml the configuration
     */
    void setConfigurationXML(String xml);
}
