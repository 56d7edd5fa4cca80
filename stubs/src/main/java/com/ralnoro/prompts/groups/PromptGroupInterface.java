/* Stand-in for the maker's prompt framework: a named group of prompts and sub-groups. */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.List;

/**
 * A group of prompts, which may hold further groups.
 */
public interface PromptGroupInterface {

    /**
     * Returns the group's name.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the label shown for the group.
     *
     * @return the label
     */
    String getDisplayName();

    /**
     * Adds a prompt at the end of the group.
     *
     * @param definition the prompt
     */
    void addPromptDefinition(PromptDefinitionInterface definition);

    /**
     * Adds a sub-group at the end of the group.
     *
     * @param group the sub-group
     */
    void addPromptGroup(PromptGroupInterface group);

    /**
     * Returns the group's own prompts, in order.
     *
     * @return the prompts (PromptDefinitionInterface)
     */
    List getPromptDefinitions();

    /**
     * Returns the group's sub-groups, in order.
     *
     * @return the sub-groups (PromptGroupInterface)
     */
    List getPromptGroups();

    /**
     * Finds a prompt by name.
     *
     * @param name      the prompt's name
     * @param recursive true to look in the sub-groups too (depth first)
     * @return the prompt, or null
     */
    PromptDefinitionInterface getPromptDefinition(String name, boolean recursive);
}
