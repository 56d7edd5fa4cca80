/*
 * Delegate for TextOrigin that gives it table-header colours and the table-header cell border,
 * paints nothing of its own, and sizes it to the border insets plus 6 pixels each way. Minimum,
 * maximum and preferred size are equal, so layouts can neither stretch nor shrink it.
 */
package com.ralnoro.wadmin.efi2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class TextOriginUI extends ComponentUI {

	private TextOrigin m_origin;
	
	public static ComponentUI createUI(JComponent c) {
	
		return new TextOriginUI();
	}
	
	public void installUI(JComponent c) {
		
		// m_origin is set here and read by installDefaults and getPreferredSize, so this must run
		// before either.
		m_origin = (TextOrigin) c;
		installDefaults();
		installListeners();
		installKeyboardActions();
	}
	
	protected void installDefaults() {
		
		LookAndFeel.installColors(m_origin, "TableHeader.background", "TableHeader.foreground");
		m_origin.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		m_origin.setOpaque(true);
	}
	
	protected void installListeners() {}
	protected void installKeyboardActions() {}
	
	public void uninstallUI(JComponent c) {
	
		uninstallDefaults();
		uninstallListeners();
		uninstallKeyboardActions();
		m_origin = null;
	}
	
	protected void uninstallDefaults() {}
	protected void uninstallListeners() {}
	protected void uninstallKeyboardActions() {}
	
	/**
	 * Because installDefaults makes the component opaque, ComponentUI.update fills the background
	 * before calling this empty paint, so only the background and the border show.
	 */
	public void paint(Graphics g, JComponent c) {}
	
	public Dimension getMinimumSize(JComponent c) {
		
		return getPreferredSize(c);
	}
	
	public Dimension getMaximumSize(JComponent c) {
	
		return getPreferredSize(c);
	}
	
	/**
	 * Insets of 1 on every side give an 8 by 8 preferred size. The border set in installDefaults
	 * must not be null here.
	 */
	public Dimension getPreferredSize(JComponent c) {
	
		Insets insets = m_origin.getBorder().getBorderInsets(c);
		return new Dimension(insets.left + insets.right + 6, insets.top + insets.bottom + 6);
	}
}
