/* Stand-in for the maker's code editor library: the lines of a server log (or listing) with each
 * line's type, as the language service hands them out. */
package com.ralnoro.editor;

import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

/**
 * Log lines with their types (see com.ralnoro.iom.SAS.ILanguageService LINE_ constants).
 */
public class LogListHolder {

    private final String[] m_lines;
    private final int[] m_lineTypes;

    /**
     * Holds the lines of a flush.
     *
     * @param lines            the lines
     * @param carriageControls each line's carriage control (not kept: nothing reads it)
     * @param lineTypes        each line's type (may be shorter or null)
     */
    public LogListHolder(StringSeqHolder lines, LongSeqHolder carriageControls, LongSeqHolder lineTypes) {
        m_lines = lines == null || lines.value == null ? new String[0] : lines.value;
        m_lineTypes = lineTypes == null || lineTypes.value == null ? new int[0] : lineTypes.value;
    }

    /**
     * Returns how many lines there are.
     *
     * @return the count
     */
    public int getLineCount() {
        return m_lines.length;
    }

    /**
     * Returns a line.
     *
     * @param index the line, from 0
     * @return the text
     */
    public String getLine(int index) {
        return m_lines[index] == null ? "" : m_lines[index];
    }

    /**
     * Returns a line's type (0 when unknown).
     *
     * @param index the line, from 0
     * @return the type
     */
    public int getLineType(int index) {
        return index < m_lineTypes.length ? m_lineTypes[index] : 0;
    }

    /**
     * Returns all lines as one text, each ended by a newline.
     *
     * @return the text
     */
    public String getText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < m_lines.length; i++) {
            text.append(getLine(i)).append('\n');
        }
        return text.toString();
    }
}
