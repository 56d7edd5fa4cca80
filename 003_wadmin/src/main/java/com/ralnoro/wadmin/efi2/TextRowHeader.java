/*
 * A Swing component that shows line numbers beside a JTextArea, with the first line numbered by a
 * row offset of 1 or more. A change of offset revalidates and repaints so that TextRowHeaderUI can
 * recompute its width and labels.
 */
package com.ralnoro.wadmin.efi2;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TextRowHeader extends JComponent {

	private static final String uiClassID = "TextRowHeaderUI";
	private JTextArea m_txt;
	private int m_iOffset;
	
	public TextRowHeader(JTextArea txt) {
	
		// The text area and offset are set before updateUI because the delegate reads the text
		// area's font and document while it installs. m_iOffset starts at 0, so setRowOffset(1)
		// passes the equality check.
		setTextComponent(txt);
		setRowOffset(1);
		updateUI();
	}
	
	public String getUIClassID() {
		
		return uiClassID;
	}
	
	public void updateUI() {
	
		if (!UIManager.getDefaults().containsKey(uiClassID)) {
			UIManager.put(uiClassID, "com.ralnoro.wadmin.efi2.TextRowHeaderUI");
		}
		
		setUI(UIManager.getUI(this));
	}
	
	public void setTextComponent(JTextArea txt) {
		
		m_txt = txt;
	}
	
	public JTextArea getTextComponent() {
	
		return m_txt;
	}
	
	public void setRowOffset(int iOffset) {
		
		// Zero and negative offsets throw UnsupportedOperationException; setting an equal value
		// returns without a relayout.
		if (iOffset < 1) {
			throw new UnsupportedOperationException("Offsets have to be 1 or larger");
		}
		
		if (m_iOffset == iOffset) {
			return;
		}
		
		m_iOffset = iOffset;
		revalidate();
		repaint();
	}
	
	public int getRowOffset() {
	
		return m_iOffset;
	}
}
