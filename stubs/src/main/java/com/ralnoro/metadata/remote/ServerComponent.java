/* Stand-in for the metadata client library: the remote view of the ServerComponent metadata type;
   the local com.ralnoro.metadata.ServerComponent implements it. */
package com.ralnoro.metadata.remote;

/**
 * A server.
 */
public interface ServerComponent extends SoftwareComponent {
}
