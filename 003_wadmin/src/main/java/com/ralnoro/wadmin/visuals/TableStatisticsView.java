package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractOMAView;

/**
 * View that shows the statistics of a Data Table
 */
public class TableStatisticsView extends WsAbstractOMAView {

    /** The Resource Bundle */
    private static WAdminResource bundle = new WAdminResource(TableStatisticsTab.class);

    /**
     * Create Main Panel
     *
     * @return mainPnl
     */
    @Override
	public WAPanel createMainPanel() {
    	// The cast assumes the viewed metadata is a DataTable; any other metadata type fails here
    	// with a ClassCastException.
        return new TableStatisticsTab((DataTable)m_metadata);
    }

    /**
     * This method is called to check whether the button frame (containing Ok,
     * cancel and help buttons) should be created in this view.
     *
     * @return true if button frame panel must be created, false otherwise.
     */
    @Override
	public boolean shouldFrameButtonsPanelBeVisible() {
        // Always false, so this view never gets the Ok, Cancel and Help button frame.
        return false;
    }

    /**
     * Get title for OMA frame
     *
     * @return a The title of the frame
     */
    @Override
	protected String getFrameTitle() {
    	String name = m_metadata.getName();
        // The object's name fills the argument of the title message.
    	return bundle.messageString("TableStatisticsView.Title.txt", name);
    }
}
