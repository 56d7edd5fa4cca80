/* Stand-in for the maker's code editor library: the kinds of text the editor shows (code, log,
 * listing). */
package com.ralnoro.editor;

/**
 * A kind of editor text, with its usual file extension.
 */
public final class CodeLanguage {

    /** Program code. */
    public static final CodeLanguage SAS = new CodeLanguage("SAS", "sas");
    /** A server log. */
    public static final CodeLanguage LOG = new CodeLanguage("LOG", "log");
    /** A server listing (output). */
    public static final CodeLanguage LIST = new CodeLanguage("LIST", "lst");

    private final String m_name;
    private final String m_extension;

    private CodeLanguage(String name, String extension) {
        m_name = name;
        m_extension = extension;
    }

    /**
     * Returns the kind's name.
     *
     * @return the name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns the usual file extension of the kind (without the dot).
     *
     * @return the extension
     */
    public String getDefaultExtension() {
        return m_extension;
    }

    public String toString() {
        return m_name;
    }
}
