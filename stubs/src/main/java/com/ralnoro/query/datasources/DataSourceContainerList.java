/* Stand-in for the maker's query (expression builder) library: a list of data source nodes. */
package com.ralnoro.query.datasources;

import java.util.Vector;

/**
 * An ordered list of data source nodes.
 */
public class DataSourceContainerList extends Vector<DataSourceContainer> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list.
     */
    public DataSourceContainerList() {
    }
}
