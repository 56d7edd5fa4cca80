package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import java.awt.Color;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.UndoManager;

/**
 * The document of the enhanced code editor: plain code text whose keywords, strings and comments
 * of one language are coloured as the text changes, with its own undo manager.
 */
public class EnhancedDocument extends DefaultStyledDocument {

    private final Set m_setKeywords = new HashSet();
    private final String m_sLineComment;
    private final EnhancedUndoManager m_undo = new EnhancedUndoManager();
    private boolean m_bHighlighting;

    private final SimpleAttributeSet m_attrPlain = new SimpleAttributeSet();
    private final SimpleAttributeSet m_attrKeyword = new SimpleAttributeSet();
    private final SimpleAttributeSet m_attrComment = new SimpleAttributeSet();
    private final SimpleAttributeSet m_attrString = new SimpleAttributeSet();

    /**
     * @param aKeywords the language's keywords (matched without regard to case)
     * @param sLineComment what starts a comment that runs to the end of the line
     */
    public EnhancedDocument(String[] aKeywords, String sLineComment) {
        for (int i = 0; i < aKeywords.length; i++)
            m_setKeywords.add(aKeywords[i].toUpperCase(Locale.ENGLISH));
        m_sLineComment = sLineComment;
        StyleConstants.setForeground(m_attrPlain, Color.black);
        StyleConstants.setForeground(m_attrKeyword, new Color(0, 0, 160));
        StyleConstants.setBold(m_attrKeyword, true);
        StyleConstants.setForeground(m_attrComment, new Color(0, 128, 0));
        StyleConstants.setItalic(m_attrComment, true);
        StyleConstants.setForeground(m_attrString, new Color(128, 0, 128));
        addUndoableEditListener(m_undo);
    }

    /** @return the undo manager of the document's edits */
    public EnhancedUndoManager getUndoManager() {
        return m_undo;
    }

    public void insertString(int iOffset, String sText, AttributeSet attrs) throws BadLocationException {
        super.insertString(iOffset, sText, m_attrPlain);
        highlight();
    }

    public void remove(int iOffset, int iLength) throws BadLocationException {
        super.remove(iOffset, iLength);
        highlight();
    }

    /** Colour the whole text again; colouring is not an undoable edit. */
    private void highlight() {
        if (m_bHighlighting)
            return;
        m_bHighlighting = true;
        removeUndoableEditListener(m_undo);
        try {
            String sText = getText(0, getLength());
            setCharacterAttributes(0, sText.length(), m_attrPlain, true);
            int i = 0;
            while (i < sText.length()) {
                char c = sText.charAt(i);
                if (sText.startsWith("/*", i)) {
                    int iEnd = sText.indexOf("*/", i + 2);
                    iEnd = (iEnd < 0) ? sText.length() : iEnd + 2;
                    setCharacterAttributes(i, iEnd - i, m_attrComment, true);
                    i = iEnd;
                } else if (m_sLineComment != null && sText.startsWith(m_sLineComment, i)) {
                    int iEnd = sText.indexOf('\n', i);
                    iEnd = (iEnd < 0) ? sText.length() : iEnd;
                    setCharacterAttributes(i, iEnd - i, m_attrComment, true);
                    i = iEnd;
                } else if (c == '\'' || c == '"') {
                    int iEnd = sText.indexOf(c, i + 1);
                    iEnd = (iEnd < 0) ? sText.length() : iEnd + 1;
                    setCharacterAttributes(i, iEnd - i, m_attrString, true);
                    i = iEnd;
                } else if (Character.isLetter(c) || c == '_') {
                    int iEnd = i + 1;
                    while (iEnd < sText.length() && (Character.isLetterOrDigit(sText.charAt(iEnd)) || sText.charAt(iEnd) == '_'))
                        iEnd++;
                    if (m_setKeywords.contains(sText.substring(i, iEnd).toUpperCase(Locale.ENGLISH)))
                        setCharacterAttributes(i, iEnd - i, m_attrKeyword, true);
                    i = iEnd;
                } else {
                    i++;
                }
            }
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex.getMessage());
        } finally {
            addUndoableEditListener(m_undo);
            m_bHighlighting = false;
        }
    }

    /** @return the number of lines of the text */
    public int getLineCount() {
        Element root = getDefaultRootElement();
        return root.getElementCount();
    }

    /** Undo manager of the editor that keeps only the edits of the text, not of its colours. */
    public static class EnhancedUndoManager extends UndoManager {
        public void undoableEditHappened(UndoableEditEvent ev) {
            if (!"style change".equals(ev.getEdit().getPresentationName()))
                super.undoableEditHappened(ev);
        }

        /** Forget every edit, for example after the text was loaded. */
        public void ClearUndoStack() {
            discardAllEdits();
        }
    }
}
