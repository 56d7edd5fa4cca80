/* Stand-in for the maker's query (expression builder) library: a column as a query reads it. */
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.DataSourceColumn;

/**
 * A column of a query table.
 */
public class Column {

    private final Table m_parent;
    private final DataSourceColumn m_column;

    /**
     * Makes the query column of a data source column.
     *
     * @param parent the query table
     * @param column the data source column
     */
    public Column(Table parent, DataSourceColumn column) {
        m_parent = parent;
        m_column = column;
    }

    /**
     * Returns the query table that holds the column.
     *
     * @return the table
     */
    public Table getParent() {
        return m_parent;
    }

    /**
     * Returns the column's name.
     *
     * @return the name
     */
    public String getName() {
        return m_column.getName();
    }

    public String toString() {
        return getName();
    }
}
