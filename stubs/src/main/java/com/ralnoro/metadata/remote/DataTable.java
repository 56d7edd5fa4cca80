/* Stand-in for the metadata client library: the remote view of the DataTable metadata type; the
   local com.ralnoro.metadata.DataTable implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A table: columns, keys, package (library or schema).
 */
public interface DataTable extends Root {

    AssociationList getColumns() throws RemoteException;
}
