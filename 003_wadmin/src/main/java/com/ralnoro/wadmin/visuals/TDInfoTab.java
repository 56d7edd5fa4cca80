/*
 * Collects the name and description for a new physical table in a wizard, creates the
 * PhysicalTable metadata object and hands it to later tabs through the wizard's shared data.
 * doDataExchange(false) fetches the object store, creates the table on the first load only, and
 * fills the general panel. validateData writes the panel back into the table and may derive a SAS
 * table name. onNext publishes the table under "TDNEWTABLE" and installs any imported columns. The
 * tab also listens to the object store, so modification events reload the panel from the table.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.SasName;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

/**
 * This class implements the wizard tab that collects properties for a new physical table 
 * and creates the new physical table object 
 *       
 */

public class TDInfoTab extends WsDescriptionWizardTab implements MdStoreListener {

	private static WAdminResource m_bundle = new WAdminResource( TDInfoTab.class );
	
	/**
	 * Resolved from getTopLevelAncestor on the first doDataExchange call, because the tab is not
	 * inside the dialog while it is being constructed. onNext and onBack rely on this field
	 * already being set.
	 */
	private WAWizardDialog m_parent = null;
	
	private JButton m_additionalBtn;
	private PhysicalTable m_table = null;
	private WAGeneralPanel m_generalPanel;
	/**
	 * Columns supplied under "EMCOLUMNSLIST", or null; when it is non-null, onNext uses it to
	 * replace the table's columns.
	 */
	private List emColumns;

	/**
	 * Create a new info tab
	 */
	public TDInfoTab() {
		super( m_bundle.getString("TDInfoTab.Top.txt"));
		setHelpTopic("general_tab2");
		_initialize();
	}
	/**
	 * Clean up the wizard settings
	 * 
	 */
	public void saveSettingsAndCleanUp(){
		// After this call every reference field is null, so the tab must not be shown or used
		// again.
		m_generalPanel.saveSettingsAndCleanUp();
		m_parent = null;
		m_additionalBtn = null;
		m_table = null;
		m_generalPanel = null;
	}

	/**
	 * Get the data for the tab
	 * 
	 * @param save indicates whether the data is saved
	 * @return indicates success of method
	 */
	public boolean doDataExchange( boolean save ) throws MdException {
		
		if ( m_parent == null ) {
			m_parent = (WAWizardDialog)getTopLevelAncestor();
		}
		
		if ( !save ) {
			
			// The wizard must have stored the object store under "OBJECTSTORE" before this tab
			// loads; otherwise store is null and registering the listener throws.
			MdObjectStore store = (MdObjectStore)m_parent.getWizardData("OBJECTSTORE");
			//listen to object store events, so we can stay in synch
			store.addMdStoreListener(this);
			// The table is created only on the first load, so going Back and then forward again
			// reuses the same object and keeps what the user typed. Its id argument is characters
			// 9 through 16 of the default repository's FQID, so that FQID must be at least 17
			// characters long or substring throws.
			if ( m_table == null ) {
            	// We need unique name/type/id tuple.
				m_table = (PhysicalTable)MdObjectFactory.createComplexMetadataObject(store, null, "", "PhysicalTable", Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17), null);
            	m_table.setMemberType("DATA");
            
			}
			// Pass the columns supplied by the import wizard, if any,
			// on to the columns tab.
			emColumns = (List)m_parent.getWizardData("EMCOLUMNSLIST");
			// Only a non-null list is published, so an earlier "TDNEWTABLECOLUMNS" entry is left
			// in place when no list was supplied.
			if (emColumns != null) {
				m_parent.addWizardData("TDNEWTABLECOLUMNS", emColumns);
			}
			// The panel must be bound to the table before its own load exchange, because that
			// exchange reads from the bound object.
			m_generalPanel.setMetadataObject( m_table );
			m_generalPanel.doDataExchange( false );
			
		}
		else{
			m_parent.setMasterObject( m_table );
		
			// embedded in a tree
			if ( m_parent.getWizardData( "GROUP" ) != null ) {
				Tree tree = (Tree)m_parent.getWizardData( "GROUP" );
				// The containment check keeps the table from listing the same group twice when the
				// save exchange runs more than once.
				if ( !m_table.getTrees().contains( tree ) ) {
					m_table.getTrees().add( tree );
				}
			}
			
		}
		
        return true;
		
	}
	
	/**
	 * Validate the data
	 * 
	 */
	public boolean validateData() {
		// Validation runs first, then the panel's values are written into m_table, so the name
		// check below sees what the user just typed.
		if ( !m_generalPanel.validateData() ) return false;
		
		try {
			m_generalPanel.doDataExchange( true );
		}
		catch (MdException mde ) {
			MessageUtil.displayMetadataExceptionMessage( mde, "Accessing");
			return false;
		}
		
		// If the SAS table name is empty, derive one from the name.
        if (m_table != null &&
        		m_table.getName() != null &&
                "".equals(m_table.getSASTableName())) {
        		// Names may not have spaces in them
        		String sastablename = m_table.getName().replaceAll(" ", "_").trim();
        		
                // For example, the name "Sales Data" becomes "Sales_Data". If SasName.valid
                // rejects the result, the SAS table name stays empty and validation still
                // succeeds.
                if(SasName.valid(sastablename)) {
                	m_table.setSASTableName(sastablename);
                }
                
        }
		return true;
		
	}
	
	/**
	 * Called when "Next" is pressed
	 * 
	 */
	public void onNext() {
		m_parent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
		super.onNext();
		// TDPhysicalTab reads the table back from "TDNEWTABLE" in its own doDataExchange.
		m_parent.addWizardData( "TDNEWTABLE", m_table );
		if (emColumns != null) {
			try {
				// Existing columns are dropped first, so the table holds exactly the imported
				// list. If an MdException is raised, it is reported and the wizard still advances.
				m_table.getColumns().removeAllElements();
				m_table.getColumns().addAll(emColumns);
			}
			catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
			}
		}
		m_parent.setCursor(null);
	}
	
	/**
	 * Called when "Back" is pressed.
	 * 
	 */
	public void onBack() {
		m_parent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
		super.onBack();
		// Withdrawing the entry keeps later tabs from finding the table until Next is pressed
		// again.
		m_parent.removeWizardData( "TDNEWTABLE" );
		m_parent.setCursor(null);
        
	}
	
	/**
	 * Runs for every modification event from the store registered in doDataExchange, and reloads
	 * the panel fields from m_table.
	 */
	public void MdObjectsModified( MdEvent e, List source ) {
		
		try {
			m_generalPanel.doDataExchange( false );
		}
		catch (MdException mde) {
			
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
			
		}
		
	}
	
	/**
	 * Additions and removals in the store need no refresh, so this method and MdObjectsAdded do
	 * nothing.
	 */
	public void MdObjectsRemoved( MdEvent e, List source) {
		
	}
	
	public void MdObjectsAdded( MdEvent e, List source) {
		
	}


	private void _initialize() {
		
		setLayout( new GridBagLayout());
		
		//general panel contains name and description
		m_generalPanel = new WAGeneralPanel( m_bundle.getString("Common.General.txt"), false, false, false );
		
		m_generalPanel.setPreferredSize(new Dimension(200,100));
        this.add( m_generalPanel,
                  new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0,
	                                     GridBagConstraints.NORTHWEST,
						                 GridBagConstraints.BOTH,
						                 new Insets(0, 0, 0, 0),
						                 0, 0));
		//additional properties button
		m_additionalBtn = new JButton( m_bundle.getString("TDInfoTab.AdditionalProp.txt"));
		
		m_additionalBtn.setMnemonic( m_bundle.getString("TDInfoTab.AdditionalProp.mnem").charAt( 0 ));

		m_additionalBtn.setToolTipText( m_bundle.getString("TDInfoTab.AdditionalProp.Tooltip.txt"));

		m_additionalBtn.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The dialog edits a separate PhysicalTable in a new object store built from
				// m_table's store. That object is looked up by the same name and id only after the
				// panel has been written back below.
				MdObjectStore fs = (MdObjectStore)MdObjectFactory.createObjectStore( m_table.getObjectStore());
							
				WAPropertyDialog dlg = new WAPropertyDialog( Workspace.getWorkspace(), m_bundle.getString("TDInfoTab.AdditionalProp.Dialog.Title.txt"), true );

				try {
					
					// Committing the panel first gives the copy the name the user currently sees;
					// a failure is reported and the dialog still opens.
					m_generalPanel.doDataExchange( true );

				}
				catch (MdException mde ) {
					
					MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
					
				}

				PhysicalTable tbl = (PhysicalTable)MdObjectFactory.createComplexMetadataObject( fs, null, m_table.getName(), "PhysicalTable", m_table.getId(), null );
					
				dlg.setMetadataObject( tbl );

				dlg.addTab( m_bundle.getString("Common.General.txt"), new WAGeneralPropertyTab( tbl ));
				
				dlg.addTab( m_bundle.getString("TDInfoTab.NotesTab.Title.txt"), new WANotesPropertyTab( tbl ) );

				dlg.addTab( m_bundle.getString("TDInfoTab.ExtAttrTab.Title.txt"), new WAExtAttrPropertyTab( tbl ) );
					
				dlg.addTab( m_bundle.getString("Common.Advanced.txt"), new WsGenericGeneralPropertyTab( tbl ));
					
				dlg.show();
								
			}
		      
		});

		// The general panel spans columns 0-2 and rows 0-2 and absorbs all extra space. The button
		// sits below it in column 2, right-aligned, with a 10 pixel top gap.
		this.add( m_additionalBtn,
              new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.EAST,
					                 GridBagConstraints.NONE,
					                 new Insets(10, 0, 0, 0),
					                 0, 0));

	}
}
