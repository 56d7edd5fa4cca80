/* Stand-in for the maker's query (expression builder) library: anything in a data source's
 * tree that has a name and may hold further items (the data source itself, its tables). */
package com.ralnoro.query.datasources;

/**
 * A named node of a data source.
 */
public interface DataSourceContainer {

    /**
     * Prepares the node (reads what it needs).
     */
    void initialize();

    /**
     * Returns the node's name.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the name that identifies the node within its data source.
     *
     * @return the qualified name
     */
    String getQualifiedName();

    /**
     * Returns the node that holds this one, or null at the top.
     *
     * @return the parent
     */
    DataSourceContainer getParent();

    /**
     * Returns how many items the node holds.
     *
     * @return the count
     */
    int getItemCount();

    /**
     * Returns the names of the items.
     *
     * @return the names (may be null when there are none)
     */
    String[] getItemNames();

    /**
     * Returns the items.
     *
     * @return the items (may be null when there are none)
     */
    DataSourceContainerList getItems();
}
