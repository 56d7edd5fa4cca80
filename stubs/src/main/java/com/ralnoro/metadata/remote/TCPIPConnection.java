/* Stand-in for the metadata client library: the remote view of the TCPIPConnection metadata type;
   the local com.ralnoro.metadata.TCPIPConnection implements it. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A TCP/IP connection (host and port).
 */
public interface TCPIPConnection extends Root {

    String getHostName() throws RemoteException;

    int getPort() throws RemoteException;
}
