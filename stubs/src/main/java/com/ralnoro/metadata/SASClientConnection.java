/* Stand-in for the metadata client library: the SASClientConnection metadata type. Its getters
   and setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A client connection of a library.
 */
public class SASClientConnection extends Root {

    public SASClientConnection() {
    }

    public DeployedComponent getSource() {
        return (DeployedComponent) getSingle("Source");
    }
}
