/* Stand-in for the metadata client library: the Text metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * Text held in or named by the repository (a text store, file or document).
 */
public class Text extends Root {

    public Text() {
    }

    public String getTextRole() {
        return attr("TextRole");
    }

    public void setTextRole(String v) {
        setAttr("TextRole", v);
    }

    public AssociationList getObjects() {
        return getAssociation("Objects");
    }

    public AssociationList getObjects(boolean fetch) {
        return getAssociation("Objects");
    }
}
