/*
 * Presents the indexes of a physical table in a property tab by wrapping a WATableIndexPanel built
 * from the table and a column model. Each store, view, validation, editability, menu and cleanup
 * call is passed straight to the panel. The tab itself adds change tracking, undo wiring and the
 * panel's help topic and product.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class WATableIndexPropertyTab extends WAPropertyTab {

	WATableIndexPanel m_pnlIndexes;

/*****************************************************
 	PUBLIC
 *****************************************************/
	public WATableIndexPropertyTab( PhysicalTable pt, ColumnsTableModel2 cms ) {
		super();
		// The panel must exist before initialize and layoutWidgets, which both use it.
		m_pnlIndexes = new WATableIndexPanel( pt, cms );
		initialize();
		layoutWidgets();
	}

	public boolean isStorePopulated() {
		return m_pnlIndexes.isStorePopulated();
	}

	public void setStorePopulated( boolean b ) {
		m_pnlIndexes.setStorePopulated( b );
	}

	public void populateStore() throws MdException {
		m_pnlIndexes.populateStore();
	}

	public void moveDataToView() throws MdException {
		m_pnlIndexes.moveDataToView();
	}

	public boolean validateData() {
		return m_pnlIndexes.validateData();
	}


	public void moveDataToStore() throws MdException {
		m_pnlIndexes.moveDataToStore();
		// Reached only when the panel's move returns normally, so a failed store leaves the tab
		// marked changed.
		setDataChanged( false );
	}

	public void setEditable( boolean editable ) {
		m_pnlIndexes.setEditable( editable );
	}

	public void updateWorkspaceUIComponents( boolean bHasFocus ) {
		m_pnlIndexes.updateWorkspaceUIComponents( bHasFocus );
	}

	public void saveSettingsAndCleanUp() {
		m_pnlIndexes.saveSettingsAndCleanUp();
	}


/*************************************************************
    	PROTECTED
*************************************************************/
	protected void initialize() {
		m_pnlIndexes.setWAUndoManager( getWAUndoManager() );
		listenForDataChangesTo( m_pnlIndexes );
		setHelpTopic( m_pnlIndexes.getHelpTopic() );
		setHelpProduct( m_pnlIndexes.getHelpProduct() );
	}


	protected void layoutWidgets() {
		setLayout( new BorderLayout() );
		add( m_pnlIndexes, BorderLayout.CENTER );
		// Sets a preferred size of 500 by 400 pixels, and BorderLayout.CENTER then stretches the
		// panel over the tab's space.
		m_pnlIndexes.setPreferredSize( new java.awt.Dimension( 500, 400 ) );

	}
}
