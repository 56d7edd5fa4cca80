/* Stand-in for the metadata client library: the Extension metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An extended attribute (name and value).
 */
public class Extension extends Root {

    public Extension() {
    }

    public String getValue() {
        return attr("Value");
    }

    public void setValue(String v) {
        setAttr("Value", v);
    }

    public Root getOwningObject() {
        return (Root) getSingle("OwningObject");
    }
}
