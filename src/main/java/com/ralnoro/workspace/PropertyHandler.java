package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Root;

/**
 * Reads and writes the properties of one property set of a metadata object, the set found by
 * its role (e.g. "OPTIONS"). The set belongs to the object (its OwningObject); each property
 * is one of the set's SetProperties and keeps its value as DefaultValue. Unless asked
 * not to, a missing set is created in the object's store when a property is written.
 */
public class PropertyHandler
{
    /** The object whose property set is handled. */
    protected final CMetadata m_object;

    /** The role (and name) of the set. */
    protected final String m_sRole;

    private final boolean m_bCreate;

    private PropertySet m_set;

    /**
     * Handles a property set, creating it when a property is written.
     * @param object the object
     * @param role the set's role
     */
    public PropertyHandler(CMetadata object, String role)
    {
        this(object, role, true);
    }

    /**
     * Handles a property set.
     * @param object the object
     * @param role the set's role
     * @param bCreate true to create the set when a property is written and it is missing
     */
    public PropertyHandler(CMetadata object, String role, boolean bCreate)
    {
        m_object = object;
        m_sRole = role;
        m_bCreate = bCreate;
        m_set = findPropertySet(object, role);
    }

    /**
     * Finds the property set of an object with a role.
     * @param object the object
     * @param role the role
     * @return the set, null when the object has none with that role
     */
    public static PropertySet findPropertySet(CMetadata object, String role)
    {
        AssociationList sets = object == null ? null : object.getAssociation("PropertySets");
        if (sets == null)
            return null;
        for (int i = 0; i < sets.size(); i++)
        {
            Object o = sets.get(i);
            if (o instanceof PropertySet && role.equalsIgnoreCase(((PropertySet) o).getSetRole()))
                return (PropertySet) o;
        }
        return null;
    }

    /**
     * Tells whether a property value means yes: Y, YES or true, in any case.
     * @param value the value, may be null
     * @return true for yes
     */
    public static boolean isYes(String value)
    {
        return value != null && (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("true"));
    }

    /**
     * Returns the property set, creating it when allowed and missing.
     * @return the set, null when missing and not to be created
     */
    public PropertySet getPropertySet()
    {
        if (m_set == null && m_bCreate && m_object != null)
        {
            MdStore store = m_object.getObjectStore();
            m_set = (PropertySet) MdObjectFactory.createComplexMetadataObject(store, m_sRole, "PropertySet",
                                                                               m_object.getRepositoryID());
            m_set.setSetRole(m_sRole);
            if (m_object instanceof Root)
                m_set.setOwningObject((Root) m_object);
            else
                m_object.getAssociation("PropertySets").add(m_set);
        }
        return m_set;
    }

    /**
     * Returns a property of the set.
     * @param name the property name
     * @return the property, null when there is none
     */
    public Property findProperty(String name)
    {
        if (m_set == null)
            return null;
        AssociationList properties = m_set.getSetProperties();
        for (int i = 0; properties != null && i < properties.size(); i++)
        {
            Object o = properties.get(i);
            if (o instanceof Property && name.equalsIgnoreCase(((Property) o).getPropertyName()))
                return (Property) o;
        }
        return null;
    }

    /**
     * Returns the value of a property of the set.
     * @param name the property name
     * @return the value, null when there is no such property
     */
    public String getSpecificProperty(String name)
    {
        Property property = findProperty(name);
        return property == null ? null : property.getDefaultValue();
    }

    /**
     * Sets the value of a property of the set, creating the property (and the set) when missing.
     * @param name the property name
     * @param value the value
     */
    public void setSpecificProperty(String name, String value)
    {
        Property property = findProperty(name);
        if (property == null)
        {
            PropertySet set = getPropertySet();
            if (set == null)
                return;
            MdStore store = m_object.getObjectStore();
            String repos = m_object.getRepositoryID();
            property = (Property) MdObjectFactory.createComplexMetadataObject(store, name, "Property", repos);
            PropertyType type = (PropertyType) MdObjectFactory.createComplexMetadataObject(store, "String", "PropertyType", repos);
            type.setSQLType("12");
            property.setPropertyName(name);
            property.setOwningType(type);
            set.getSetProperties().add(property);
        }
        property.setDefaultValue(value);
    }
}
