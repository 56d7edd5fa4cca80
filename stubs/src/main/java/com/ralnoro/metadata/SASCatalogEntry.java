/* Stand-in for the metadata client library: the SASCatalogEntry metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An entry of a SAS catalog.
 */
public class SASCatalogEntry extends Text {

    public SASCatalogEntry() {
    }

    public int getIsNameFullyQualified() {
        return intAttr("IsNameFullyQualified");
    }

    public SASCatalog getAssociatedSASCatalog() {
        return (SASCatalog) getSingle("AssociatedSASCatalog");
    }

    public void setAssociatedSASCatalog(SASCatalog v) {
        setSingle("AssociatedSASCatalog", v);
    }
}
