/* Stand-in for the metadata client library: the SoftwareComponent metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A software component.
 */
public class SoftwareComponent extends Root implements com.ralnoro.metadata.remote.SoftwareComponent {

    public SoftwareComponent() {
    }

    public String getClassIdentifier() {
        return attr("ClassIdentifier");
    }

    public AssociationList getSoftwareTrees() {
        return getAssociation("SoftwareTrees");
    }

    public AssociationList getSoftwareGroups() {
        return getAssociation("SoftwareGroups");
    }
}
