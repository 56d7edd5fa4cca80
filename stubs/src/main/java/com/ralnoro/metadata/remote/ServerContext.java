/* Stand-in for the metadata client library: the remote view of the ServerContext metadata type;
   the local com.ralnoro.metadata.ServerContext implements it. */
package com.ralnoro.metadata.remote;

/**
 * A server context (application server).
 */
public interface ServerContext extends ServerComponent {
}
