/*
 * Shows the physical storage settings of a metadata object in a property tab by wrapping one
 * PhysicalStoragePane. The constructor picks the table to show: a PhysicalTable is used directly,
 * and a TransformationStep is followed to the first target of its first classifier map. The pane
 * is then registered for change tracking and laid out. Validation, data exchange and editability
 * are passed on to the pane, and each is skipped when no pane was built. The tab also listens for
 * metadata changes and refreshes itself when one arrives.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public class WAPhysicalStorageTab extends WAPropertyTab implements MdObjectListener {
	protected CMetadata m_metadata = null;
	protected Workspace m_workspace = null;

	/**
	 * Resource bundle keyed by this class.
	 */
	static WAdminResource bundle = new WAdminResource(WAPhysicalStorageTab.class);

	PhysicalStoragePane m_physicalStoragePane = null;


/*************************************************************
    	PUBLIC
*************************************************************/

	public WAPhysicalStorageTab(CMetadata metadata) {
		// Both fields must be set before initialize, which reads the metadata, and layoutWidgets
		// needs the pane that initialize builds.
		m_metadata = metadata;
		m_workspace = Workspace.getWorkspace();
		initialize();
		layoutWidgets();
		setHelpTopic("physical_storage_tab");
	}

	public boolean validateData() {
		// A pane that could not be read holds nothing to check.
		return m_physicalStoragePane == null || m_physicalStoragePane.validateData();
	}

	public boolean doDataExchange(boolean bToData) throws MdException {
		if ( m_physicalStoragePane == null )
			return true;
		boolean bResult = m_physicalStoragePane.doDataExchange( bToData );
		// Clears the changed flag only once the exchange has succeeded, so a failed save
		// leaves the tab marked dirty.
		setDataChanged( false );
		return bResult;
	}


/*************************************************************
    	PROTECTED
*************************************************************/
	protected void initialize() {
		try {
			if ( m_metadata instanceof PhysicalTable )
				m_physicalStoragePane = new PhysicalStoragePane( m_metadata );
			else if ( m_metadata instanceof TransformationStep ) {
				// Assumes the step has at least one transformation, that the first is a
				// ClassifierMap, and that its first target is a PhysicalTable; otherwise get or
				// the casts throw a runtime exception that this catch does not handle.
				ClassifierMap cmap = (ClassifierMap)((TransformationStep)m_metadata).getTransformations().get( 0 );
				PhysicalTable pt = (PhysicalTable)cmap.getClassifierTargets().get( 0 );
				m_physicalStoragePane = new PhysicalStoragePane( pt );
			}
			super.listenForDataChangesTo( m_physicalStoragePane );
		} catch ( MdException e ) {
			// A read failure leaves the pane null, so the tab still opens but shows and checks
			// nothing.
			e.printStackTrace();
			MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
		}
	}

	protected void layoutWidgets() {
		// In this single cell the pane fills the width, keeps its preferred height pinned to the
		// top left, and sits 10 pixels below the tab edge.
		setLayout( new GridBagLayout() );
		if ( m_physicalStoragePane != null )
			add( m_physicalStoragePane,
				new GridBagConstraints( 0, 0, 1, 1, 0.5, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets( 10, 0, 0, 0 ), 0, 0 ) );
	}

	class WAGUndoableEditListener implements UndoableEditListener {
		/**
		 * Add a UndoableEdit to the undo manager.
		 */
		public void undoableEditHappened( UndoableEditEvent e ) {
			// Forwards each edit a source reports into this tab's undo manager, so it joins the
			// tab's undo history.
			getWAUndoManager().addEdit( e.getEdit() );
		}

	}


	public void setEditable( boolean editable ) {

		if ( m_physicalStoragePane != null )
			m_physicalStoragePane.setEditable( editable );

	}


	public void MdObjectModified( MdEvent oEvent ) {
		try {
			// Unlike in initialize, a failed refresh is only shown to the user and not printed.
			refresh();
		} catch ( MdException e ) {
			MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
		}
	}


	public void updateWorkspaceUIComponents( boolean bHasFocus ) {
		WorkspaceMenuSupport menus = WorkspaceMenuSupport.getWorkspaceMenuSupport();
	}
}
