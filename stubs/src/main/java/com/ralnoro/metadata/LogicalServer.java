/* Stand-in for the metadata client library: the LogicalServer metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A logical server.
 */
public class LogicalServer extends ServerComponent {

    public LogicalServer() {
    }

    public AssociationList getUsedByComponents() {
        return getAssociation("UsedByComponents");
    }
}
