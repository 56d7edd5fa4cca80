/* Stand-in for the maker's code editor library: a text editor for program code (undo and redo,
 * cut, copy, paste, read-only mode, open, save, print), set up from the application's editor
 * settings. */
package com.ralnoro.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.PlainDocument;

/**
 * A code editor panel.
 */
public class CodeEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    private final CodeEditorPane m_pane;
    private final CodeEditorKit m_kit;
    private final CodeEditorDefaults m_defaults;

    /**
     * Creates an editor.
     *
     * @param owner    the frame the editor belongs to
     * @param defaults the settings (font, tab size, read-only, colors)
     */
    public CodeEditor(Frame owner, CodeEditorDefaults defaults) {
        super(new BorderLayout());
        m_defaults = defaults;
        m_kit = new CodeEditorKit();
        m_pane = new CodeEditorPane(m_kit);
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
    public CodeEditorPane getEditorPane() {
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
        m_pane.getCodeEditorDocument().setDocumentModified(false);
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
     * Whether the text changed since it was loaded or saved.
     *
     * @return true when there is something to save
     */
    public boolean canSave() {
        return m_pane.getCodeEditorDocument().isDocumentModified();
    }

    /**
     * Asks for a file and saves the text to it.
     *
     * @param owner the window the file dialog belongs to
     * @throws IOException when the file cannot be written
     */
    public void dlgSaveAs(Component owner) throws IOException {
        JFileChooser chooser = chooser();
        String name = m_pane.getCodeEditorDocument().getFilename();
        if (name.length() > 0) {
            File file = new File(name);
            chooser.setSelectedFile(file.isAbsolute() ? file : new File(chooser.getCurrentDirectory(), name));
        }
        if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
            m_pane.saveTo(chooser.getSelectedFile());
        }
    }

    /**
     * Asks for a file and loads its text.
     *
     * @param owner the window the file dialog belongs to
     * @throws IOException when the file cannot be read
     */
    public void dlgOpen(Component owner) throws IOException {
        JFileChooser chooser = chooser();
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            m_pane.getCodeEditorDocument().setFilename(file.getPath());
        }
    }

    /** A file chooser offering the code files first. */
    private JFileChooser chooser() {
        JFileChooser chooser = new JFileChooser();
        String extension = m_defaults.getFileExtension(CodeLanguage.SAS);
        chooser.setFileFilter(new FileNameExtensionFilter(CodeLanguage.SAS.getName() + " (*." + extension + ")",
                new String[] {extension}));
        return chooser;
    }

    /**
     * Prints the text (the print dialog is shown first).
     */
    public void printDlg() {
        try {
            m_pane.print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Releases what the editor holds (its edits).
     */
    public void cleanup() {
        m_kit.discardAllEdits();
    }
}
