/* Stand-in for the metadata client library: the remote view of the Column metadata type; the
   local com.ralnoro.metadata.Column implements it. */
package com.ralnoro.metadata.remote;

/**
 * A table column.
 */
public interface Column extends Root {
}
