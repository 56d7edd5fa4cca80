/* Stand-in for the maker's code editor library: the text pane of a code editor (its document
 * knows its file; it can save the text and find text). */
package com.ralnoro.editor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.Document;

/**
 * The pane of a {@link CodeEditor}; its editor kit is a {@link CodeEditorKit}, its document a
 * {@link CodeEditorDocument}.
 */
public class CodeEditorPane extends JEditorPane {

    private static final long serialVersionUID = 1L;

    private String m_lastFind = "";

    /**
     * Creates the pane with its editor kit.
     *
     * @param kit the editor kit
     */
    public CodeEditorPane(CodeEditorKit kit) {
        setEditorKit(kit);
    }

    /**
     * Returns the pane's document.
     *
     * @return the document
     */
    public CodeEditorDocument getCodeEditorDocument() {
        Document document = getDocument();
        if (!(document instanceof CodeEditorDocument)) {
            CodeEditorDocument replacement = new CodeEditorDocument();
            setDocument(replacement);
            return replacement;
        }
        return (CodeEditorDocument) document;
    }

    /**
     * Saves the text to the document's file; when the document names no path yet, asks for one
     * (starting from its name).
     *
     * @param owner the window the file dialog belongs to
     * @throws IOException when the file cannot be written
     */
    public void save(Component owner) throws IOException {
        CodeEditorDocument document = getCodeEditorDocument();
        File file = new File(document.getFilename());
        if (document.getFilename().length() == 0 || !file.isAbsolute()) {
            JFileChooser chooser = new JFileChooser();
            if (document.getFilename().length() > 0) {
                chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), document.getFilename()));
            }
            if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
        }
        saveTo(file);
    }

    /**
     * Writes the text to a file and makes it the document's file.
     *
     * @param file the file
     * @throws IOException when the file cannot be written
     */
    void saveTo(File file) throws IOException {
        Files.write(file.toPath(), getText().getBytes(StandardCharsets.UTF_8));
        CodeEditorDocument document = getCodeEditorDocument();
        document.setFilename(file.getPath());
        document.setDocumentModified(false);
    }

    /**
     * Asks for a text and selects its next occurrence after the caret (from the start when there
     * is none after it).
     */
    public void dlgFind() {
        Object answer = JOptionPane.showInputDialog(this, "Find:", "Find", JOptionPane.QUESTION_MESSAGE,
                null, null, m_lastFind);
        if (answer == null || answer.toString().length() == 0) {
            return;
        }
        m_lastFind = answer.toString();
        String text = getText();
        int from = getSelectionEnd();
        int at = text.indexOf(m_lastFind, from);
        if (at < 0) {
            at = text.indexOf(m_lastFind);
        }
        if (at < 0) {
            JOptionPane.showMessageDialog(this, "Not found: " + m_lastFind, "Find", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        select(at, at + m_lastFind.length());
    }
}
