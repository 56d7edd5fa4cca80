/* Stand-in for the metadata client library: the DeployedDataPackage metadata type. Its getters
   and setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A data package deployed on servers (library, schema, catalog).
 */
public class DeployedDataPackage extends Root {

    public DeployedDataPackage() {
    }

    public AssociationList getUsingPackages() {
        return getAssociation("UsingPackages");
    }

    public AssociationList getUsingPackages(boolean fetch) {
        return getAssociation("UsingPackages");
    }

    public AssociationList getUsedByPackages() {
        return getAssociation("UsedByPackages");
    }

    public AssociationList getUsedByPackages(boolean fetch) {
        return getAssociation("UsedByPackages");
    }

    public AssociationList getDeployedComponents() {
        return getAssociation("DeployedComponents");
    }

    public AssociationList getDeployedComponents(boolean fetch) {
        return getAssociation("DeployedComponents");
    }
}
