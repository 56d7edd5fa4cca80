/*
 * A Swing component that holds a reference to a text component and gets its look from a delegate
 * looked up under its own UI class key. The constructor stores the text component, then registers
 * and installs TextOriginUI.
 */
package com.ralnoro.wadmin.efi2;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class TextOrigin extends JComponent {

	/**
	 * UIManager finds the delegate class under this key, which getUIClassID returns.
	 */
	private static final String uiClassID = "TextOriginUI";
	private JTextComponent m_txt;
	
	public TextOrigin(JTextComponent txt) {
	
		setTextComponent(txt);
		updateUI();
	}
	
	public String getUIClassID() {
		
		return uiClassID;
	}
	
	public void updateUI() {
	
		// The class name is registered only when the defaults lack the key, so an existing mapping
		// is kept. UIManager.getUI then builds the delegate through its static createUI.
		if (!UIManager.getDefaults().containsKey(uiClassID)) {
			UIManager.put(uiClassID, "com.ralnoro.wadmin.efi2.TextOriginUI");
		}
		
		setUI(UIManager.getUI(this));
	}
	
	public void setTextComponent(JTextComponent txt) {
		
		m_txt = txt;
	}
	
	public JTextComponent getTextComponent() {
	
		return m_txt;
	}
}
