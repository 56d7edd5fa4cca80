/* Stand-in for the metadata client library: the ServerComponent metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A server.
 */
public class ServerComponent extends DeployedComponent implements com.ralnoro.metadata.remote.ServerComponent {

    public ServerComponent() {
    }
}
