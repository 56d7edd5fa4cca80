package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import java.util.Locale;

import javax.swing.text.JTextComponent;

/**
 * Finds text in an editor: each {@link #findNext()} selects the next match after (or before) the
 * caret, wrapping around the end of the text, without regard to case.
 */
public class FindHelper {

    private final JTextComponent m_editor;
    private String m_sFind = "";
    private boolean m_bForward = true;

    /**
     * @param editor the editor searched
     */
    public FindHelper(JTextComponent editor) {
        m_editor = editor;
    }

    /** @param bForward true to search towards the end of the text */
    public void setForward(boolean bForward) {
        m_bForward = bForward;
    }

    /** @param sFind the text to find */
    public void setFindString(String sFind) {
        m_sFind = (sFind == null) ? "" : sFind;
    }

    /**
     * Select the next match.
     *
     * @return true if the text was found
     */
    public boolean findNext() {
        if (m_sFind.length() == 0)
            return false;
        String sText = m_editor.getText().replaceAll("\r\n", "\n").toLowerCase(Locale.ENGLISH);
        String sFind = m_sFind.toLowerCase(Locale.ENGLISH);
        int iFound;
        if (m_bForward) {
            int iFrom = Math.max(m_editor.getSelectionEnd(), m_editor.getCaretPosition());
            iFound = sText.indexOf(sFind, iFrom);
            if (iFound < 0)
                iFound = sText.indexOf(sFind);
        } else {
            int iFrom = m_editor.getSelectionStart() - 1;
            iFound = (iFrom < 0) ? -1 : sText.lastIndexOf(sFind, iFrom);
            if (iFound < 0)
                iFound = sText.lastIndexOf(sFind);
        }
        if (iFound < 0)
            return false;
        m_editor.setCaretPosition(iFound);
        m_editor.moveCaretPosition(iFound + sFind.length());
        return true;
    }
}
