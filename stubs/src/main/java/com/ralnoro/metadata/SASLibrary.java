/* Stand-in for the metadata client library: the SASLibrary metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A SAS library.
 */
public class SASLibrary extends RelationalSchema {

    public SASLibrary() {
    }

    public String getEngine() {
        return attr("Engine");
    }

    public String getLibref() {
        return attr("Libref");
    }

    public int getIsDBMSLibname() {
        return intAttr("IsDBMSLibname");
    }

    public int getIsPreassigned() {
        return intAttr("IsPreassigned");
    }

    public void setIsPreassigned(int v) {
        setAttr("IsPreassigned", v);
    }

    public SASClientConnection getLibraryConnection() {
        return (SASClientConnection) getSingle("LibraryConnection");
    }

    public AssociationList getSASCatalogs() {
        return getAssociation("SASCatalogs");
    }
}
