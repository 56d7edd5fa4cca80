/* Stand-in for the maker's query (expression builder) library: a table of a data source. */
package com.ralnoro.query.datasources;

/**
 * A table of a data source: its columns, relationships and the object it stands for.
 */
public abstract class DataSourceTable implements DataSourceContainer {

    /**
     * Returns the data source that holds the table (the nearest DataSource among its parents).
     *
     * @return the data source, or null
     */
    public DataSource getDataSource() {
        DataSourceContainer parent = getParent();
        while (parent != null && !(parent instanceof DataSource)) {
            parent = parent.getParent();
        }
        return (DataSource) parent;
    }

    /**
     * Returns how many columns the table has.
     *
     * @return the count
     */
    public abstract int getColumnCount();

    /**
     * Returns the table's columns.
     *
     * @return the columns
     */
    public abstract DataSourceColumnList getColumns();

    /**
     * Returns the table's relationships with other tables, or null.
     *
     * @return the relationships
     */
    public abstract RelationshipList getRelationships();

    /**
     * Returns the object the table stands for (e.g. a metadata table).
     *
     * @return the object
     */
    public abstract Object getUnderlyingTable();
}
