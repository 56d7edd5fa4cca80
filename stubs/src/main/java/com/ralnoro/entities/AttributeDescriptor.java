/* Stand-in for the maker's entities library: the description of one attribute of an entity (an
 * option of a generated transform: name, label, type, default, flags, configuration). */
package com.ralnoro.entities;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A modifiable attribute description; new ones are visible, modifiable, optional strings.
 */
public class AttributeDescriptor implements AttributeDescriptorInterface {

    private String m_name = "";
    private final Map m_labels = new LinkedHashMap();
    private final Map m_descriptions = new LinkedHashMap();
    private AttributeType m_type = new AttributeType("String", Types.VARCHAR);
    private Object m_default;
    private boolean m_required;
    private boolean m_visible = true;
    private boolean m_modifiable = true;
    private String m_configurationXML = "";

    /**
     * Creates an empty description.
     */
    public AttributeDescriptor() {
    }

    public String getName() {
        return m_name;
    }

    /**
     * Sets the attribute's name.
     *
     * @param name the name
     */
    public void setName(String name) {
        m_name = name == null ? "" : name;
    }

    public String getLabel(Locale locale) {
        return localized(m_labels, locale);
    }

    public void setLabel(Locale locale, String label) {
        m_labels.put(locale == null ? "" : locale.getLanguage(), label == null ? "" : label);
    }

    public String getDescription(Locale locale) {
        return localized(m_descriptions, locale);
    }

    public void setDescription(Locale locale, String description) {
        m_descriptions.put(locale == null ? "" : locale.getLanguage(), description == null ? "" : description);
    }

    /** The text of the locale's language, else the first text set, else "". */
    private static String localized(Map texts, Locale locale) {
        String text = (String) texts.get(locale == null ? "" : locale.getLanguage());
        if (text == null && !texts.isEmpty()) {
            text = (String) texts.values().iterator().next();
        }
        return text == null ? "" : text;
    }

    public AttributeType getType() {
        return m_type;
    }

    /**
     * Sets the attribute's type.
     *
     * @param type the type
     */
    public void setType(AttributeType type) {
        m_type = type;
    }

    public Object getDefault() {
        return m_default;
    }

    /**
     * Sets the attribute's default value.
     *
     * @param value the default
     */
    public void setDefault(Object value) {
        m_default = value;
    }

    public boolean isRequired() {
        return m_required;
    }

    /**
     * Sets whether a value is required.
     *
     * @param required true when required
     */
    public void setRequired(boolean required) {
        m_required = required;
    }

    public boolean isVisible() {
        return m_visible;
    }

    /**
     * Sets whether the attribute is shown.
     *
     * @param visible true when visible
     */
    public void setVisible(boolean visible) {
        m_visible = visible;
    }

    public boolean isModifiable() {
        return m_modifiable;
    }

    /**
     * Sets whether the attribute may be changed.
     *
     * @param modifiable true when modifiable
     */
    public void setModifiable(boolean modifiable) {
        m_modifiable = modifiable;
    }

    public String getConfigurationXML() {
        return m_configurationXML;
    }

    /**
     * Sets the attribute's configuration (an XML text).
     *
     * @param xml the configuration
     */
    public void setConfigurationXML(String xml) {
        m_configurationXML = xml == null ? "" : xml;
    }

    public String toString() {
        return m_name;
    }
}
