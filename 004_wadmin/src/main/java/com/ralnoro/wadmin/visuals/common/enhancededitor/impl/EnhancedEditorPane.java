package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Code editor with coloured syntax (given by the editor kit of its content type, whose documents
 * are {@link EnhancedDocument}s), undo and redo on Ctrl+Z and Ctrl+Y, line numbers beside the
 * text, opening of local files and finding text.
 */
public class EnhancedEditorPane extends JEditorPane {

    private LineNumbers m_lineNumbers;
    private FindHelper m_findHelper;

    /** An empty editor. */
    public EnhancedEditorPane() {
    }

    /**
     * Finish setting the editor up once its kit and document are set: bind undo and redo.
     */
    public void pack() {
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "enhancedUndo");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "enhancedRedo");
        getActionMap().put("enhancedUndo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                EnhancedDocument.EnhancedUndoManager undo = getUndoManager();
                if (undo != null && undo.canUndo())
                    undo.undo();
            }
        });
        getActionMap().put("enhancedRedo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                EnhancedDocument.EnhancedUndoManager undo = getUndoManager();
                if (undo != null && undo.canRedo())
                    undo.redo();
            }
        });
    }

    /**
     * Show or hide the line numbers in the row header of the scroll pane the editor is in.
     *
     * @param bVisible true to show them
     */
    public void setLineNumberVisible(boolean bVisible) {
        JScrollPane scroll = getScrollPane();
        if (scroll == null)
            return;
        if (bVisible) {
            if (m_lineNumbers == null)
                m_lineNumbers = new LineNumbers();
            scroll.setRowHeaderView(m_lineNumbers);
        } else {
            scroll.setRowHeader(null);
        }
    }

    /**
     * Load a local file into the editor.
     *
     * @param sFileName the file's path
     * @return true if it was read
     * @throws IOException when the file cannot be read
     */
    public boolean openFile(String sFileName) throws IOException {
        byte[] aBytes = Files.readAllBytes(new File(sFileName).toPath());
        setText(new String(aBytes, Charset.defaultCharset()));
        setCaretPosition(0);
        return true;
    }

    /** @return the helper that finds text in this editor */
    public FindHelper getFindHelper() {
        if (m_findHelper == null)
            m_findHelper = new FindHelper(this);
        return m_findHelper;
    }

    public void setDocument(Document doc) {
        super.setDocument(doc);
        doc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                lineCountChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                lineCountChanged();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        lineCountChanged();
    }

    private EnhancedDocument.EnhancedUndoManager getUndoManager() {
        Document doc = getDocument();
        return (doc instanceof EnhancedDocument) ? ((EnhancedDocument) doc).getUndoManager() : null;
    }

    private JScrollPane getScrollPane() {
        Container parent = getParent();
        if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane)
            return (JScrollPane) parent.getParent();
        return null;
    }

    private void lineCountChanged() {
        if (m_lineNumbers != null) {
            m_lineNumbers.revalidate();
            m_lineNumbers.repaint();
        }
    }

    /** Draws the number of each line of the text beside it. */
    private class LineNumbers extends JComponent {
        LineNumbers() {
            setBackground(new Color(240, 240, 240));
            setForeground(Color.gray);
            setOpaque(true);
        }

        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(EnhancedEditorPane.this.getFont());
            int nLines = getDocument().getDefaultRootElement().getElementCount();
            int nDigits = Math.max(3, String.valueOf(nLines).length());
            return new Dimension(fm.charWidth('0') * nDigits + 8, EnhancedEditorPane.this.getPreferredSize().height);
        }

        protected void paintComponent(Graphics g) {
            Rectangle clip = g.getClipBounds();
            g.setColor(getBackground());
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
            g.setColor(getForeground());
            g.setFont(EnhancedEditorPane.this.getFont());
            FontMetrics fm = g.getFontMetrics();
            Element root = getDocument().getDefaultRootElement();
            for (int i = 0; i < root.getElementCount(); i++) {
                try {
                    Rectangle r = modelToView(root.getElement(i).getStartOffset());
                    if (r == null || r.y + r.height < clip.y || r.y > clip.y + clip.height)
                        continue;
                    String s = String.valueOf(i + 1);
                    g.drawString(s, getWidth() - 4 - fm.stringWidth(s), r.y + fm.getAscent());
                } catch (BadLocationException ex) {
                    return;
                }
            }
        }
    }
}
