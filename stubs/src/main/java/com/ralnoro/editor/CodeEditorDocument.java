/* Stand-in for the maker's code editor library: the document of a code editor; it knows the file
 * it belongs to and whether it was changed since it was loaded or saved. */
package com.ralnoro.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultStyledDocument;

/**
 * An editor document with a file name and a modified flag (set by every change).
 */
public class CodeEditorDocument extends DefaultStyledDocument {

    private static final long serialVersionUID = 1L;

    private String m_filename = "";
    private boolean m_modified;

    /**
     * Creates an empty, unmodified document.
     */
    public CodeEditorDocument() {
        addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                m_modified = true;
            }

            public void removeUpdate(DocumentEvent e) {
                m_modified = true;
            }

            public void changedUpdate(DocumentEvent e) {
                // attribute changes do not change the text
            }
        });
    }

    /**
     * Returns the file the document belongs to (a path, or only a name; "" when none).
     *
     * @return the file name
     */
    public String getFilename() {
        return m_filename;
    }

    /**
     * Sets the file the document belongs to.
     *
     * @param filename a path or a name
     */
    public void setFilename(String filename) {
        m_filename = filename == null ? "" : filename;
    }

    /**
     * Whether the text changed since it was loaded or saved.
     *
     * @return true when modified
     */
    public boolean isDocumentModified() {
        return m_modified;
    }

    /**
     * Sets whether the text counts as changed.
     *
     * @param modified the flag
     */
    public void setDocumentModified(boolean modified) {
        m_modified = modified;
    }
}
