/* Stand-in for the metadata client library: the WorkTable metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A work table (the intermediate table of a transformation step).
 */
public class WorkTable extends PhysicalTable {

    public WorkTable() {
    }
}
