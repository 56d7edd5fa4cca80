/*
 * Hosts a ReportPanel for one Report in a property tab, wiring it to the tab's change tracking and
 * undo manager, and passes validation, data exchange, editability and menu updates on to it.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Report;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WorkspaceMenuSupport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class WAReportPropertyTab extends WAPropertyTab {

	CMetadata m_metadata;

	Report m_report;

	protected ReportPanel m_pnlReport ;


	TextStore m_tstore = null;


/*****************************************************
 	PUBLIC
 *****************************************************/
	public WAReportPropertyTab( CMetadata metadata ) {
		super();
		m_metadata = metadata;
		initialize();
		layoutWidgets();
	}

	public void initialize() {
		// The metadata must be a Report; any other type fails this cast inside the constructor.
		m_report = (Report)m_metadata;

		m_pnlReport = new ReportPanel(m_report);
		super.listenForDataChangesTo( m_pnlReport );
		m_pnlReport.setWAUndoManager(getWAUndoManager());

	}

	public boolean validateData()
	{

		return m_pnlReport.validateData();

	}



	public boolean doDataExchange( boolean bToData ) throws MdException {
		try {
			m_pnlReport.doDataExchange(bToData);

		} finally {
			// Runs even when the exchange throws, marking the tab unchanged and discarding every
			// recorded edit from waum, so undo never reaches back past an exchange.
			setDataChanged( false );
			waum.discardAllEdits();
		}
		// The panel's result is not consulted; callers see true unless an exception propagates.
		return true;
	}



	public void setEditable( boolean editable ) {
		super.setEditable( editable );
		m_pnlReport.setEditable( editable );
	}


	protected void layoutWidgets() {
		setLayout( new GridBagLayout() );
		add( m_pnlReport,
			new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.5,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );
	}



	public void updateWorkspaceUIComponents( boolean bHasFocus ) {
		super.updateWorkspaceUIComponents( bHasFocus );

		WorkspaceMenuSupport menus = WorkspaceMenuSupport.getWorkspaceMenuSupport();

		m_pnlReport.updateWorkspaceUIComponents( bHasFocus );
	}



}
