/* Stand-in for the metadata client library: the remote view of the File metadata type; the local
   com.ralnoro.metadata.File implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A file.
 */
public interface File extends Root {

    String getFileName() throws RemoteException;

    void setFileName(String v) throws RemoteException;
}
