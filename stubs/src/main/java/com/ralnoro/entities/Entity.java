/* Stand-in for the maker's entities library: an entity (the option set of a generated transform)
 * holding a group of attribute descriptions. */
package com.ralnoro.entities;

/**
 * An entity: its attributes.
 */
public class Entity {

    private final AttributeGroup m_group = new AttributeGroup();

    /**
     * Creates an entity without attributes.
     */
    public Entity() {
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
