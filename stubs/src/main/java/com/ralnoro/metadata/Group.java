/* Stand-in for the metadata client library: the Group metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A group of objects.
 */
public class Group extends Root {

    public Group() {
    }

    public AssociationList getMembers() {
        return getAssociation("Members");
    }

    public AssociationList getSoftwareComponents() {
        return getAssociation("SoftwareComponents");
    }
}
