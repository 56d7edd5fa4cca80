/* Stand-in for the maker's entities library: the attributes of an entity, in order, by name. */
package com.ralnoro.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered set of attribute descriptions with unique names.
 */
public class AttributeGroup {

    private final List m_descriptors = new ArrayList();

    /**
     * Creates an empty group.
     */
    public AttributeGroup() {
    }

    /**
     * Adds descriptions; one with the name of a description already in the group replaces it.
     *
     * @param descriptors the descriptions (null entries are skipped)
     */
    public void addAttributeDescriptors(AttributeDescriptorInterface[] descriptors) {
        addAttributeDescriptors(descriptors, true);
    }

    /**
     * Adds descriptions.
     *
     * @param descriptors the descriptions (null entries are skipped)
     * @param replace     true: one with the name of a description in the group replaces it;
     *                    false: such a one is left out
     */
    public void addAttributeDescriptors(AttributeDescriptorInterface[] descriptors, boolean replace) {
        for (int i = 0; i < descriptors.length; i++) {
            if (descriptors[i] == null) {
                continue;
            }
            int index = indexOf(descriptors[i].getName());
            if (index < 0) {
                m_descriptors.add(descriptors[i]);
            } else if (replace) {
                m_descriptors.set(index, descriptors[i]);
            }
        }
    }

    /**
     * Removes the descriptions with these names.
     *
     * @param names      the names (null entries are skipped)
     * @param ignoreCase true to compare names without case
     */
    public void removeAttributeDescriptors(String[] names, boolean ignoreCase) {
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            for (int k = m_descriptors.size() - 1; k >= 0; k--) {
                String name = ((AttributeDescriptorInterface) m_descriptors.get(k)).getName();
                if (ignoreCase ? name.equalsIgnoreCase(names[i]) : name.equals(names[i])) {
                    m_descriptors.remove(k);
                }
            }
        }
    }

    /**
     * Returns the names of the descriptions, in order.
     *
     * @param all true for all; false for the visible ones only
     * @return the names
     */
    public String[] getAttributeDescriptorNames(boolean all) {
        List names = new ArrayList();
        for (int i = 0; i < m_descriptors.size(); i++) {
            AttributeDescriptorInterface d = (AttributeDescriptorInterface) m_descriptors.get(i);
            if (all || d.isVisible()) {
                names.add(d.getName());
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * Returns the descriptions, in order.
     *
     * @return the descriptions
     */
    public AttributeDescriptorInterface[] getAttributeDescriptors() {
        return (AttributeDescriptorInterface[]) m_descriptors.toArray(
                new AttributeDescriptorInterface[m_descriptors.size()]);
    }

    private int indexOf(String name) {
        for (int i = 0; i < m_descriptors.size(); i++) {
            if (((AttributeDescriptorInterface) m_descriptors.get(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
