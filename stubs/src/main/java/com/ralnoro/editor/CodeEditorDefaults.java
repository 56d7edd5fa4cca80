/* Stand-in for the maker's code editor library: the editor settings the application keeps (font,
 * tab size, read-only, file extensions and colors of each kind of text). */
package com.ralnoro.editor;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * The code editor's settings, shared by the editors of the application.
 */
public class CodeEditorDefaults {

    private Font m_font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
    private int m_tabSize = 4;
    private boolean m_readOnly;
    private final Map m_extensions = new HashMap();
    private final Map m_foregrounds = new HashMap();
    private final Map m_backgrounds = new HashMap();

    /**
     * Creates the default settings: monospaced 12 point, tabs of 4, editable, the usual
     * extensions, black on white.
     */
    public CodeEditorDefaults() {
    }

    /**
     * Returns the editor font.
     *
     * @return the font
     */
    public Font getFont() {
        return m_font;
    }

    /**
     * Sets the editor font.
     *
     * @param font the font
     */
    public void setFont(Font font) {
        m_font = font;
    }

    /**
     * Returns the tab size in characters.
     *
     * @return the tab size
     */
    public int getTabSize() {
        return m_tabSize;
    }

    /**
     * Sets the tab size in characters.
     *
     * @param tabSize the tab size
     */
    public void setTabSize(int tabSize) {
        m_tabSize = tabSize;
    }

    /**
     * Whether new editors open read-only.
     *
     * @return true when read-only
     */
    public boolean isReadOnly() {
        return m_readOnly;
    }

    /**
     * Sets whether new editors open read-only.
     *
     * @param readOnly true for read-only
     */
    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    /**
     * Returns the file extension used for a kind of text.
     *
     * @param language the kind
     * @return the extension (without the dot)
     */
    public String getFileExtension(CodeLanguage language) {
        String extension = (String) m_extensions.get(language);
        return extension != null ? extension : language.getDefaultExtension();
    }

    /**
     * Sets the file extension used for a kind of text.
     *
     * @param language  the kind
     * @param extension the extension (without the dot)
     */
    public void setFileExtension(CodeLanguage language, String extension) {
        m_extensions.put(language, extension);
    }

    /**
     * Returns the text color of a kind of text.
     *
     * @param language the kind
     * @return the color
     */
    public Color getForeground(CodeLanguage language) {
        Color c = (Color) m_foregrounds.get(language);
        return c != null ? c : Color.BLACK;
    }

    /**
     * Sets the text color of a kind of text.
     *
     * @param language the kind
     * @param color    the color
     */
    public void setForeground(CodeLanguage language, Color color) {
        m_foregrounds.put(language, color);
    }

    /**
     * Returns the background color of a kind of text.
     *
     * @param language the kind
     * @return the color
     */
    public Color getBackground(CodeLanguage language) {
        Color c = (Color) m_backgrounds.get(language);
        return c != null ? c : Color.WHITE;
    }

    /**
     * Sets the background color of a kind of text.
     *
     * @param language the kind
     * @param color    the color
     */
    public void setBackground(CodeLanguage language, Color color) {
        m_backgrounds.put(language, color);
    }
}
