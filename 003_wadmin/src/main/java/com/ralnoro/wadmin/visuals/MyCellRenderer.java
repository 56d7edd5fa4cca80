/*
 * Draws each list entry as a label showing the value's text and the type icon looked up from that
 * text, white on dark blue when selected and black on white otherwise.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

// ---------------------------------------
// Cell renderer showing type icons in a list
// ---------------------------------------
class MyCellRenderer extends JLabel implements ListCellRenderer
{
	/**
	 * Bundle for that class.
	 */
	static WAdminResource bundle = new WAdminResource(MyCellRenderer.class);
	
	// Constructor -------------------------------------------------------
	public MyCellRenderer()
	{
		// A JLabel is transparent by default, so without this the background colour set per cell
		// would not be painted.
		setOpaque(true);
	} // constructor
   
	// ListCellRenderer implementation -----------------------------------
	public Component getListCellRendererComponent(JList list,
		Object value,
		int index, 
		boolean isSelected,
		boolean cellHasFocus)
	{
		// The value must be non-null, since its text is also the icon lookup key.
		String sValue = value.toString();
		setText(sValue);
		setIcon(WAdminResource.getTypeIcon(sValue, false));
		setBackground(isSelected ? new Color(0, 0, 128) : Color.white);
		setForeground(isSelected ? Color.white : Color.black);
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		
		// The same label is reused for every cell, so each property must be set again on every
		// call.
		return this;
	}
}  // class MyCellRenderer
