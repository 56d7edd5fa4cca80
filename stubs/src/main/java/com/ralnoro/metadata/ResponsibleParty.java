/* Stand-in for the metadata client library: the ResponsibleParty metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * The role a person plays for an object.
 */
public class ResponsibleParty extends Root {

    public ResponsibleParty() {
    }

    public String getRole() {
        return attr("Role");
    }
}
