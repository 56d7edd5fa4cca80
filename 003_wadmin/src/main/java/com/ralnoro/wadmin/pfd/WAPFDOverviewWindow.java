/*
 * Shows one WAPFDOverview at a time in a titled pane. setOverview swaps the shown overview and
 * moves one shared focus listener from the old overview to the new one. When the shown overview
 * loses focus, that listener asks its view, cast to PFDPanel, to update the workspace UI
 * components.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.workspace.WATitledPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class WAPFDOverviewWindow extends WATitledPane
{

	private static WAdminResource m_bundle = new WAdminResource(WAPFDOverviewWindow.class);
	private static WorkspaceFile m_defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();

	// Member vars
	WAPFDOverview m_ovwCurrentOverview = null;

	// listeners
	private FocusListener m_focusListener = null;

	// ////////////////////////////////////////////////
	// ConstructorS
	// ////////////////////////////////////////////////
	public WAPFDOverviewWindow()
	{
		super(m_bundle.getString("pfd.overview.title"),false,false,false,true);

		// This single instance is reused for every overview, so setOverview can remove exactly
		// what it added. It reads m_ovwCurrentOverview when the event fires, so the current
		// overview's view must be a PFDPanel.
		m_focusListener = new FocusAdapter()
		{
			public void focusLost(FocusEvent fe)
			{
				((PFDPanel)m_ovwCurrentOverview.getView()).updateWorkspaceUIComponents(false);
			}
		};
	}

	// ////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////

	/**
	 * Gets the map view
	 * 
	 * @return the current overview
	 */
	public WAPFDOverview getOverview()
	{
		return m_ovwCurrentOverview;
	}

	/**
	 * Sets the map view and repaints the panel
	 * 
	 * @param overview
	 */
	public void setOverview(WAPFDOverview overview)
	{
		if (m_ovwCurrentOverview != null)
		{
			// remove previous
			m_ovwCurrentOverview.removeFocusListener(m_focusListener);
			removeContents();
		}

		// Passing null just empties the window. Otherwise the background comes from
		// pfd.color.Background, falling back to 0xFFF8DC.
		if (overview != null)
		{
			// add new
			overview.addFocusListener(m_focusListener);
			setContents(overview);

			// set the blank background for these types of windows
			getContents().setBackground(new Color(Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("pfd.color.Background",0xFFF8DC)));
		}
		repaint();
		// Stored last, so the next call detaches the listener from this overview.
		m_ovwCurrentOverview = overview;
	}
}
