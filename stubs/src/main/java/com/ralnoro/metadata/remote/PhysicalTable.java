/* Stand-in for the metadata client library: the remote view of the PhysicalTable metadata type;
   the local com.ralnoro.metadata.PhysicalTable implements it. */
package com.ralnoro.metadata.remote;

/**
 * A physical table: SAS name, member type, indexes.
 */
public interface PhysicalTable extends DataTable {
}
