/*
 * Delegate for TextRowHeader that draws one bordered, centred number per line of the text area and
 * selects a line when its number is clicked. Rows are one font height apart, and painting and
 * hit-testing use the same pitch, so a click maps to the row drawn under it. A document listener
 * on the text area starts a relayout and repaint when the line count differs from its stored
 * count. Listeners are added in installUI and removed in uninstallUI before the header reference
 * is cleared.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.Util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.BadLocationException;

public class TextRowHeaderUI extends ComponentUI {

	private TextRowHeader m_header;
	private MouseInputListener m_lsnrMouse;
	private DocumentListener m_lsnrDocument;
	/**
	 * Border painted around each row cell; its insets also widen the preferred size.
	 */
	private Border m_brdrCell; 

	public static ComponentUI createUI(JComponent c) {
	
		return new TextRowHeaderUI();
	}
	
	public void installUI(JComponent c) {
		
		m_header = (TextRowHeader) c;
		installDefaults();
		installListeners();
		installKeyboardActions();
	}
	
	protected void installDefaults() {
		
		LookAndFeel.installColors(m_header, "TableHeader.background", "TableHeader.foreground");
		m_brdrCell = UIManager.getBorder("TableHeader.cellBorder");
		m_header.setOpaque(true);
		// Taking the text area's font makes each row the same font height as the area's lines.
		m_header.setFont(m_header.getTextComponent().getFont());
	}
	
	protected void installListeners() {
	
		m_lsnrMouse = createMouseInputListener();
		m_header.addMouseListener(m_lsnrMouse);
		m_header.addMouseMotionListener(m_lsnrMouse);
		
		m_lsnrDocument = new cDocumentListener();
		// Attached to the document the text area has at install time; uninstallListeners removes
		// it from the document the area has at that later time.
		m_header.getTextComponent().getDocument().addDocumentListener(m_lsnrDocument);
	}
	
	protected MouseInputListener createMouseInputListener() {
		
		return new cMouseInputHandler(this);
	}
	
	protected DocumentListener createDocumentListener() {
		
		return new cDocumentListener();
	}
	
	protected void installKeyboardActions() {}
	
	public void uninstallUI(JComponent c) {
	
		uninstallDefaults();
		uninstallListeners();
		uninstallKeyboardActions();
		// Cleared only after uninstallListeners, which still needs m_header to remove its
		// listeners.
		m_header = null;
	}
	
	protected void uninstallDefaults() {}
	
	protected void uninstallListeners() {
	
		m_header.removeMouseListener(m_lsnrMouse);
		m_header.removeMouseMotionListener(m_lsnrMouse);
		m_lsnrMouse = null;
		
		m_header.getTextComponent().getDocument().removeDocumentListener(m_lsnrDocument);
		m_lsnrDocument = null;
	}
	
	protected void uninstallKeyboardActions() {}
	
	public void paint(Graphics g, JComponent c) {
	
		if (m_header.getTextComponent().getText().length() == 0) {
			return;
		}
	
		Rectangle bounds = m_header.getBounds();
		g.setColor(m_header.getForeground());
		g.setFont(m_header.getFont());
		FontMetrics fm = g.getFontMetrics();
		int nLineCount = m_header.getTextComponent().getLineCount();
		int nYPosition = 0;
		String strLabel;
		int nXPos;
		
		for (int i = 0; i < nLineCount; i++) {
			// Each cell is one font height tall, and rows advance by that height, the same
			// pitch getRowAt uses.
			m_brdrCell.paintBorder(c, g, 0, nYPosition, bounds.width, fm.getHeight());
			
			strLabel = Integer.toString(i + m_header.getRowOffset());
			// Centres the label: a width of 30 and a label width of 12 give x = 9.
			nXPos = (bounds.width - fm.stringWidth(strLabel)) / 2;
			// drawString takes the baseline, so the ascent is added to the row top.
			g.drawString(strLabel, nXPos, nYPosition + fm.getAscent());
			
			nYPosition += fm.getHeight();
		}
	}
	
	/**
	 * The caret is set at the line end and then moved to the line start, which selects the whole
	 * line and leaves the caret at its start. A BadLocationException is caught and passed to
	 * Util.printStackTrace.
	 */
	private void selectLine(int nLine) {
		
		try {
			JTextArea txtTheOne = m_header.getTextComponent();
			int nStartOffset = txtTheOne.getLineStartOffset(nLine);
			txtTheOne.setCaretPosition(txtTheOne.getLineEndOffset(nLine));
			txtTheOne.moveCaretPosition(nStartOffset);
		} catch (BadLocationException xcpt) {
			Util.printStackTrace(xcpt);
		}
	}
	
	public Dimension getMinimumSize(JComponent c) {
		
		return getPreferredSize(c);
	}
	
	public Dimension getMaximumSize(JComponent c) {
	
		return getPreferredSize(c);
	}
	
	/**
	 * The width fits the string for lineCount + offset, one more than the last label: 99 lines
	 * with offset 1 measure "100", while the last label is "99". The height follows the text
	 * area's preferred height.
	 */
	public Dimension getPreferredSize(JComponent c) {

		FontMetrics fm = m_header.getFontMetrics(m_header.getFont());
		
		String strCounter = Integer.toString(m_header.getTextComponent().getLineCount() + m_header.getRowOffset());
		Insets insets = m_brdrCell.getBorderInsets(c);
		
		return new Dimension(fm.stringWidth(strCounter) + insets.left + insets.right + 6, m_header.getTextComponent().getPreferredSize().height);
	}
	
	/**
	 * Integer division maps y to a row: with a 16-pixel font height, y 37 gives row 2. Returns -1
	 * outside the header or past the last line.
	 */
	private int getRowAt(int iYOffset) {
		
		if ( iYOffset < 0 || iYOffset > m_header.getHeight() ) {
			return -1;
		}
	
		FontMetrics fm = m_header.getFontMetrics(m_header.getFont());
		int nRow = iYOffset / fm.getHeight();
		
		if (nRow < m_header.getTextComponent().getLineCount()) {
			return nRow;
		} else {
			return -1;
		}
	}
	
	protected static class cMouseInputHandler extends MouseInputAdapter {

		private final TextRowHeaderUI ui;
		
		protected cMouseInputHandler(TextRowHeaderUI ui) {
			
			this.ui = ui;
		}
		
		public void mouseClicked(MouseEvent e) {
		
			// Focus goes to the text area on every click, even one below the last row.
			ui.m_header.getTextComponent().requestFocus();
			
			int nRow = ui.getRowAt(e.getY());
			if ( nRow != -1 ) {
				ui.selectLine(nRow);
			}
		}
	}
	
	private class cDocumentListener implements DocumentListener {
	
		/**
		 * Compared with the current line count on every document event.
		 */
		private int m_nRememberedLines;
		
		/**
		 * All three kinds of document event go through the same line-count check.
		 */
		public void changedUpdate(DocumentEvent e) {
			
			update();
		}
		
		public void insertUpdate(DocumentEvent e) {
		
			update();
		}
		
		public void removeUpdate(DocumentEvent e) {
		
			update();
		}
		
		private void update() {
		
			// A different line count can change the number of digits and so the width, hence
			// revalidate as well as repaint.
			if (m_header.getTextComponent().getLineCount() != m_nRememberedLines) { 
				m_header.revalidate();
				m_header.repaint();
			}
		}
	}
}
