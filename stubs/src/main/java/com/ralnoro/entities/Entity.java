/* Stand-in for the maker's entities library: an entity (the option set of a generated transform)
 * holding a group of attribute descriptions. */
package com.ralnoro.entities;

/**
 * An entity: a name and its attributes.
 */
public class Entity {

    private String m_name = "";
    private final AttributeGroup m_group = new AttributeGroup();

    /**
     * Creates an entity without attributes.
     */
    public Entity() {
    }

    /**
     * Returns the entity's name.
     *
     * @return the name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Sets the entity's name.
     *
     * @param name the name
     */
    public void setName(String name) {
        m_name = name == null ? "" : name;
    }

    /**
     * Returns the entity's attributes.
     *
     * @return the attribute group
     */
    public AttributeGroup getAttributeGroup() {
        return m_group;
    }

    /**
     * Returns the descriptions of the entity's attributes, in order.
     *
     * @return the descriptions
     */
    public AttributeDescriptorInterface[] getAttributeDescriptors() {
        return m_group.getAttributeDescriptors();
    }
}
