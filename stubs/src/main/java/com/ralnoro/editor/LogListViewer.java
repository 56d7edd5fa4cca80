/* Stand-in for the maker's code editor library: a read-only view of a server log (or listing),
 * with notes, warnings and errors in their colors; it can save the text to a file. */
package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Shows log lines. Line types ({@link ILanguageService}): notes blue, warnings green, errors
 * red; others in the log color of the settings.
 */
public class LogListViewer extends JPanel {

    private static final long serialVersionUID = 1L;

    private JTextPane m_pane;
    private LogListHolder m_log;

    /**
     * Creates the view.
     *
     * @param owner    the frame the view belongs to
     * @param kind     1 for a log, 2 for a listing (chooses the colors)
     * @param log      the lines (may be null)
     * @param defaults the settings (font, colors)
     */
    public LogListViewer(Frame owner, int kind, LogListHolder log, CodeEditorDefaults defaults) {
        super(new BorderLayout());
        m_log = log;
        CodeLanguage language = kind == 2 ? CodeLanguage.LIST : CodeLanguage.LOG;
        m_pane = new JTextPane();
        m_pane.setEditable(false);
        m_pane.setFont(defaults.getFont());
        m_pane.setBackground(defaults.getBackground(language));
        StyledDocument document = m_pane.getStyledDocument();
        if (log != null) {
            for (int i = 0; i < log.getLineCount(); i++) {
                SimpleAttributeSet style = new SimpleAttributeSet();
                int type = log.getLineType(i);
                StyleConstants.setForeground(style, type == ILanguageService.LINE_NOTE ? Color.BLUE
                        : type == ILanguageService.LINE_WARNING ? new Color(0, 128, 0)
                        : type == ILanguageService.LINE_ERROR ? Color.RED : defaults.getForeground(language));
                try {
                    document.insertString(document.getLength(), log.getLine(i) + "\n", style);
                } catch (BadLocationException e) {
                    // cannot happen at the end of the document
                }
            }
        }
        m_pane.setCaretPosition(0);
        add(new JScrollPane(m_pane), BorderLayout.CENTER);
    }

    /**
     * Writes the lines to a file (replacing it).
     *
     * @param path the file's path
     * @throws IOException when the file cannot be written
     */
    public void saveFile(String path) throws IOException {
        String text = m_log == null ? m_pane.getText() : m_log.getText();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Releases the lines and the view's text.
     */
    public void cleanup() {
        m_log = null;
        m_pane.setText("");
    }
}
