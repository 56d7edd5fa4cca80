/* Stand-in for the metadata client library: the ExternalTable metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An external (flat file) table.
 */
public class ExternalTable extends DataTable implements com.ralnoro.metadata.remote.ExternalTable {

    public ExternalTable() {
    }

    public File getOwningFile() {
        return (File) getSingle("OwningFile");
    }
}
