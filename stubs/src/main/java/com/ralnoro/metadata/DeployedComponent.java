/* Stand-in for the metadata client library: the DeployedComponent metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A deployed software component.
 */
public class DeployedComponent extends SoftwareComponent {

    public DeployedComponent() {
    }

    public String getProductName() {
        return attr("ProductName");
    }

    public AssociationList getDataPackages() {
        return getAssociation("DataPackages");
    }
}
