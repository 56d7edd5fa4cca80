/*
 * Wraps the base overview of a PFD view and keeps that view so callers can reach it again; it
 * prefers the inherited model's size and allows shrinking to one pixel.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDOverview;
import com.ralnoro.graphics.components.pfd.PFDView;

import java.awt.Dimension;

public class WAPFDOverview extends PFDOverview
{
	PFDView m_view;

	// ////////////////////////////////////////////////
	// ConstructorS
	// ////////////////////////////////////////////////
	public WAPFDOverview(PFDView changedView)
	{
		super(changedView);
		m_view = changedView;
	}

	// ////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////

	public PFDView getView()
	{
		return m_view;
	}

	public Dimension getPreferredSize()
	{
		return model.getSize();
	}

	public Dimension getMinimumSize()
	{
		// A new Dimension is built on each call, so callers can change it without affecting this
		// overview.
		return(new Dimension(1,1));
	}
}
