/* Stand-in for the metadata client library: the Directory metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A directory.
 */
public class Directory extends DeployedDataPackage {

    public Directory() {
    }

    public String getDirectoryName() {
        return attr("DirectoryName");
    }
}
