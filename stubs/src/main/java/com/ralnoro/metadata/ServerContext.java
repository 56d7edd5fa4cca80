/* Stand-in for the metadata client library: the ServerContext metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A server context (application server).
 */
public class ServerContext extends ServerComponent implements com.ralnoro.metadata.remote.ServerContext {

    public ServerContext() {
    }

    public AssociationList getUsingComponents() {
        return getAssociation("UsingComponents");
    }
}
