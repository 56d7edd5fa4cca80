/* Stand-in for the metadata client library: the DatabaseSchema metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A database schema.
 */
public class DatabaseSchema extends RelationalSchema {

    public DatabaseSchema() {
    }

    public String getSchemaName() {
        return attr("SchemaName");
    }
}
