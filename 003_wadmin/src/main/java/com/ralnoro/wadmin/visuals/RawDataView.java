/*
 * Shows an external table's raw data in a view frame that has no frame buttons. createMainPanel
 * builds a new ExternalTableDataModel for the view's metadata, wraps it in a RawDataPanel and
 * makes the panel's column header text read-only. dispose releases that model after the base class
 * has disposed.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.wadmin.efi2.ExternalTableDataModel;
import com.ralnoro.wadmin.efi2.RawDataPanel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractOMAView;

/**
 * Class for the View that displays the raw data of an external table.
 */
public class RawDataView extends WsAbstractOMAView {
	// ---------------------------------------------------------------
	// Static Members
	// ---------------------------------------------------------------
	/** Resource bundle for localizable strings. */
	private static final WAdminResource bundle = new WAdminResource(
			RawDataView.class);

	// ---------------------------------------------------------------
	// Instance Members
	// ---------------------------------------------------------------
	/** The data model of the external table. */
	private ExternalTableDataModel m_mdlTable;

	// ---------------------------------------------------------------
	// createMainPanel
	// ---------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WsAbstractOMAView#createMainPanel()
	 */
	public WAPanel createMainPanel() {
		WAPanel pnlContainer = null;

		m_mdlTable = new ExternalTableDataModel();
		// The view's metadata must be an ExternalTable, or this cast throws ClassCastException.
		m_mdlTable.setExternalTable((ExternalTable) m_metadata);
		RawDataPanel pnlRaw = new RawDataPanel(m_mdlTable);
		pnlContainer = pnlRaw;
		// Only the column header text is set read-only here.
		pnlRaw.getTextColumnHeader().setEditable(false);

		return pnlContainer;
	}

	// ---------------------------------------------------------------
	// shouldFrameButtonsPanelBeVisible
	// ---------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.workspace.WsAbstractOMAView#shouldFrameButtonsPanelBeVisible()
	 */
	protected boolean shouldFrameButtonsPanelBeVisible() {
		// Returning false hides the frame button panel for this view.
		return false;
	}

	// ---------------------------------------------------------------
	// getFrameTitle
	// ---------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.workspace.WsAbstractOMAView#getFrameTitle()
	 */
	protected String getFrameTitle() {
		// The title comes from the RawDataView.Title.fmt pattern, with the table name as its
		// argument.
		String strRet = bundle.messageString("RawDataView.Title.fmt",
				m_metadata.getName());
		return strRet;
	}

	// ---------------------------------------------------------------
	// dispose
	// ---------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAView#dispose()
	 */
	public void dispose() {
		super.dispose();
		// The check covers dispose being called before createMainPanel has built a model, and
		// clearing the field makes a second dispose skip it.
		if (m_mdlTable != null) {
			m_mdlTable.dispose();
			m_mdlTable = null;
		}
	}

}
