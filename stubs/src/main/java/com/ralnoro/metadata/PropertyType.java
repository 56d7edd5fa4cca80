/* Stand-in for the metadata client library: the PropertyType metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * The type of a property (SQL type).
 */
public class PropertyType extends Root implements com.ralnoro.metadata.remote.PropertyType {

    public PropertyType() {
    }

    public void setSQLType(int v) {
        setAttr("SQLType", v);
    }

    public void setSQLType(String v, int state) {
        setAttr("SQLType", v);
    }

    public void setSQLType(String v) {
        setAttr("SQLType", v);
    }
}
