/* Stand-in for the metadata client library: the SASCatalog metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A SAS catalog.
 */
public class SASCatalog extends DeployedDataPackage {

    public SASCatalog() {
    }

    public AssociationList getLibraries() {
        return getAssociation("Libraries");
    }

    public AssociationList getSASCatalogEntries() {
        return getAssociation("SASCatalogEntries");
    }
}
