/* Stand-in for the metadata client library: the GroupByClause metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A group-by clause.
 */
public class GroupByClause extends RowSelector {

    public GroupByClause() {
    }
}
