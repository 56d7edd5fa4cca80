/* Stand-in for the maker's query (expression builder) library: a table as a query reads it
 * (a data source table; no correlation name is ever given here). */
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.DataSourceTable;

/**
 * A table of a query.
 */
public class Table {

    private final DataSourceTable m_table;

    /**
     * Makes the query table of a data source table.
     *
     * @param table the data source table
     */
    public Table(DataSourceTable table) {
        m_table = table;
    }

    /**
     * Returns the data source table.
     *
     * @return the table
     */
    public DataSourceTable getDataSourceTable() {
        return m_table;
    }

    /**
     * Returns the correlation name: "" (none).
     *
     * @return the correlation name
     */
    public String getCorrelationName() {
        return "";
    }

    public String toString() {
        return m_table.getName();
    }
}
