/* Stand-in for the metadata client library: the AttributeProperty metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A prototype property describing an attribute.
 */
public class AttributeProperty extends PrototypeProperty {

    public AttributeProperty() {
    }
}
