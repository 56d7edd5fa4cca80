/* Stand-in for the maker's prompt framework: a named group of prompts and sub-groups. */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of prompts; its label is its name until set.
 */
public class PromptGroup implements PromptGroupInterface {

    private final String m_name;
    private String m_displayName;
    private final List m_definitions = new ArrayList();
    private final List m_groups = new ArrayList();

    /**
     * Creates an empty group.
     *
     * @param name the group's name
     */
    public PromptGroup(String name) {
        m_name = name;
        m_displayName = name;
    }

    public String getName() {
        return m_name;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    /**
     * Sets the label shown for the group.
     *
     * @param displayName the label
     */
    public void setDisplayName(String displayName) {
        m_displayName = displayName;
    }

    public void addPromptDefinition(PromptDefinitionInterface definition) {
        m_definitions.add(definition);
    }

    public void addPromptGroup(PromptGroupInterface group) {
        m_groups.add(group);
    }

    public List getPromptDefinitions() {
        return m_definitions;
    }

    public List getPromptGroups() {
        return m_groups;
    }

    public PromptDefinitionInterface getPromptDefinition(String name, boolean recursive) {
        for (int i = 0; i < m_definitions.size(); i++) {
            PromptDefinitionInterface definition = (PromptDefinitionInterface) m_definitions.get(i);
            if (definition.getPromptName().equals(name)) {
                return definition;
            }
        }
        if (recursive) {
            for (int i = 0; i < m_groups.size(); i++) {
                PromptDefinitionInterface definition =
                        ((PromptGroupInterface) m_groups.get(i)).getPromptDefinition(name, true);
                if (definition != null) {
                    return definition;
                }
            }
        }
        return null;
    }

    public String toString() {
        return m_displayName;
    }
}
