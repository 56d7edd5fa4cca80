/* Stand-in for the metadata client library: the RelationalTable metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A relational table.
 */
public class RelationalTable extends DataTable {

    public RelationalTable() {
    }
}
