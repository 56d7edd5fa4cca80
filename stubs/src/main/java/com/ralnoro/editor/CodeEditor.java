/* Stand-in for the maker's code editor library: a text editor for program code (undo and redo,
 * cut, copy, paste, read-only mode), set up from the application's editor settings. */
package com.ralnoro.editor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A code editor panel.
 */
public class CodeEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JEditorPane m_pane;
    private final CodeEditorKit m_kit;

    /**
     * Creates an editor.
     *
     * @param owner    the frame the editor belongs to
     * @param defaults the settings (font, tab size, read-only, colors)
     */
    public CodeEditor(Frame owner, CodeEditorDefaults defaults) {
        super(new BorderLayout());
        m_kit = new CodeEditorKit();
        m_pane = new JEditorPane();
        m_pane.setEditorKit(m_kit);
        m_pane.setFont(defaults.getFont());
        m_pane.setForeground(defaults.getForeground(CodeLanguage.SAS));
        m_pane.setBackground(defaults.getBackground(CodeLanguage.SAS));
        m_pane.getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(defaults.getTabSize()));
        m_pane.setEditable(!defaults.isReadOnly());
        Action[] actions = m_pane.getActions();
        for (int i = 0; i < actions.length; i++) {
            Object name = actions[i].getValue(Action.NAME);
            if ("undo".equals(name) || "redo".equals(name)) {
                m_pane.getActionMap().put(name, actions[i]);
            }
        }
        m_pane.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "undo");
        m_pane.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "redo");
        add(new JScrollPane(m_pane), BorderLayout.CENTER);
    }

    /**
     * Returns the text component.
     *
     * @return the editor pane
     */
    public JEditorPane getEditorPane() {
        return m_pane;
    }

    /**
     * Returns the text.
     *
     * @return the text
     */
    public String getText() {
        return m_pane.getText();
    }

    /**
     * Replaces the text (the edits before cannot be undone).
     *
     * @param text the text
     */
    public void setText(String text) {
        m_pane.setText(text == null ? "" : text);
        m_pane.setCaretPosition(0);
        m_kit.discardAllEdits();
    }

    /**
     * Makes the editor read-only or editable.
     *
     * @param readOnly true for read-only
     */
    public void SetReadOnly(boolean readOnly) {
        m_pane.setEditable(!readOnly);
    }

    public void requestFocus() {
        m_pane.requestFocus();
    }

    /**
     * Whether text is selected and may be cut.
     *
     * @return true when cut can run
     */
    public boolean canCut() {
        return m_pane.isEditable() && canCopy();
    }

    /**
     * Whether text is selected.
     *
     * @return true when copy can run
     */
    public boolean canCopy() {
        return m_pane.getSelectionStart() != m_pane.getSelectionEnd();
    }

    /**
     * Whether the clipboard holds text and the editor is editable.
     *
     * @return true when paste can run
     */
    public boolean canPaste() {
        try {
            return m_pane.isEditable()
                    && Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Whether there is text to select.
     *
     * @return true when select all can run
     */
    public boolean canSelectAll() {
        Document document = m_pane.getDocument();
        return document.getLength() > 0;
    }

    /**
     * Whether there is an edit to undo.
     *
     * @return true when undo can run
     */
    public boolean canUndo() {
        return m_pane.isEditable() && m_kit.canUndo();
    }

    /**
     * Whether there is an edit to redo.
     *
     * @return true when redo can run
     */
    public boolean canRedo() {
        return m_pane.isEditable() && m_kit.canRedo();
    }

    /**
     * Releases what the editor holds (its edits).
     */
    public void cleanup() {
        m_kit.discardAllEdits();
    }
}
