/* Stand-in for the maker's query (expression builder) library: a list of a table's columns. */
package com.ralnoro.query.datasources;

import java.util.Vector;

/**
 * An ordered list of data source columns.
 */
public class DataSourceColumnList extends Vector<DataSourceColumn> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list.
     */
    public DataSourceColumnList() {
    }
}
