package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WsAbstractOMAView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ViewDataView extends WsAbstractOMAView {

	private ViewDataPanel m_viewDataTablePanel;
	
	public WAPanel createMainPanel() 
	{
		// m_metadata is assumed to be a DataTable.
		m_viewDataTablePanel = new ViewDataPanel( (DataTable)m_metadata);
		// The window title comes from the panel's display title, so every page-number event
		// refreshes it.
		m_viewDataTablePanel.getViewDataTable().
			addPropertyChangeListener( ViewDataTable.PAGE_NUMBER_PROPERTY , new PageNumberChangeListener());

		return m_viewDataTablePanel;
	}

	public boolean shouldFrameButtonsPanelBeVisible() 
	{
		return false;
	} // end shouldFrameButtonsPanelBeVisible
	
	/**
	 * Sets the window title for the view data tab to be the title set in the view data panel
	 * @return title for the window
	 */
	protected String getFrameTitle()
	{
		// Valid only after createMainPanel has run; before that the panel is null.
		return m_viewDataTablePanel.getDisplayTitle();
	}
	
	/////////////////////////////////////////////
	///
	/// Specifc ViewDataView Listeners
	///
	/////////////////////////////////////////////
	/**
	 * Listener on the page number changing.
	 */
	private class PageNumberChangeListener implements PropertyChangeListener
	{
		/* (non-Javadoc)
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange( PropertyChangeEvent event) 
		{
			updateFrameTitle();
		}
	
	}
	
	
}
