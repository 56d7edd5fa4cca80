/* Stand-in for the metadata client library: the OrderByClause metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An order-by clause.
 */
public class OrderByClause extends RowSelector {

    public OrderByClause() {
    }
}
