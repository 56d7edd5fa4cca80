/* Stand-in for the metadata client library: the PrototypeProperty metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A property of a prototype.
 */
public class PrototypeProperty extends Property {

    public PrototypeProperty() {
    }

    public Prototype getOwningPrototype() {
        return (Prototype) getSingle("OwningPrototype");
    }

    public void setOwningPrototype(Prototype v) {
        setSingle("OwningPrototype", v);
    }

    public AssociationList getOwningPrototypes(boolean fetch) {
        return getAssociation("OwningPrototype");
    }
}
