/* Stand-in for the metadata client library: the RelationalSchema metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A relational schema: the tables it holds.
 */
public class RelationalSchema extends DeployedDataPackage {

    public RelationalSchema() {
    }

    public AssociationList getTables() {
        return getAssociation("Tables");
    }
}
