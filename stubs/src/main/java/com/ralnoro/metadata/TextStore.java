/* Stand-in for the metadata client library: the TextStore metadata type. Its getters and setters
   are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * Text kept in the repository.
 */
public class TextStore extends Text {

    public TextStore() {
    }

    public String getStoredText() {
        return attr("StoredText");
    }

    public void setStoredText(String v) {
        setAttr("StoredText", v);
    }

    public String getTextType() {
        return attr("TextType");
    }

    public void setTextType(String v) {
        setAttr("TextType", v);
    }
}
