/* Stand-in for the metadata client library: the Document metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A document (a URI).
 */
public class Document extends Text {

    public Document() {
    }

    public String getURI() {
        return attr("URI");
    }

    public void setURI(String v) {
        setAttr("URI", v);
    }
}
