/* Stand-in for the metadata client library: the File metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A file.
 */
public class File extends Text implements com.ralnoro.metadata.remote.File {

    public File() {
    }

    public String getFileName() {
        return attr("FileName");
    }

    public void setFileName(String v) {
        setAttr("FileName", v);
    }

    public void setIsARelativeName(int v) {
        setAttr("IsARelativeName", v);
    }

    public AssociationList getDirectories() {
        return getAssociation("Directories");
    }

    public AssociationList getDeployedComponents() {
        return getAssociation("DeployedComponents");
    }
}
