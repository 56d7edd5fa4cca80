/* Stand-in for the metadata client library: the remote view of the ExternalTable metadata type;
   the local com.ralnoro.metadata.ExternalTable implements it. */
package com.ralnoro.metadata.remote;

/**
 * An external (flat file) table.
 */
public interface ExternalTable extends DataTable {
}
