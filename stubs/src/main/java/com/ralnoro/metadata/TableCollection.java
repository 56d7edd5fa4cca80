/* Stand-in for the metadata client library: the TableCollection metadata type (for
   003's TableCollectionView and TableCollectionTreeNode). */
package com.ralnoro.metadata;

/**
 * A table that collects columns (a data table without storage of its own).
 */
public class TableCollection extends DataTable {

    public TableCollection() {
    }
}
