/*
 * Shows physical storage settings for the table that TDInfoTab published under "TDNEWTABLE", and
 * builds the text summary of the whole wizard. doDataExchange binds the storage pane to that table
 * on load and lets the pane write back on save. validateData records the chosen library name,
 * asking the user to confirm when no library is set. createFinishString then combines the
 * repository, group, table, SAS dataset name and that library name into labelled lines, followed
 * by one block per column.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class TDPhysicalTab extends WsDescriptionWizardTab {

	/**
	 * Strings come from the bundle keyed on WAPhysicalStorageTab, not on this class, so every
	 * "TDPhysicalTab.*" key must exist there.
	 */
	private static WAdminResource m_bundle = new WAdminResource(
			WAPhysicalStorageTab.class );
	private PhysicalStoragePane m_physicalStoragePane = null;
	/**
	 * Set only in validateData; createFinishString prints it, so a summary built before validation
	 * shows null.
	 */
	private String m_libname = null;
	
	public TDPhysicalTab() {
		super( m_bundle.getString("TDPhysicalTab.Top.txt"));
		_initialize();
		// The help topic is copied from the pane, which is why _initialize must run first.
		setHelpTopic(m_physicalStoragePane.getHelpTopic());
	}

	public void saveSettingsAndCleanUp(){
		m_physicalStoragePane.saveSettingsAndCleanUp();
		m_physicalStoragePane = null;
		m_libname = null;
	}

	/**
	 * Does data exchange with the physical table
	 */
	public boolean doDataExchange( boolean save ) throws MdException {
		boolean ok = false;
		if (!save ) {
			// grab the physical table object we created on the previous tab
			PhysicalTable pTable = (PhysicalTable)((WAWizardDialog)getTopLevelAncestor()).getWizardData("TDNEWTABLE");
			// Relies on TDInfoTab.onNext having stored the table before this tab loads.
			m_physicalStoragePane.setMetadataObject( pTable );
			ok = m_physicalStoragePane.doDataExchange( false );
		}
		else {
			ok = m_physicalStoragePane.doDataExchange( true );
		}
		return ok;
		
	}
	
	/** Called when "Next" is clicked */
	public void onNext() {
		super.onNext();

	}
	
	/**
	 * Validate the data that is to be submitted to the physical table
	 */
	public boolean validateData() {
		boolean ok = false;
		// The pane's result is kept as is; the library branch below can only turn it to false,
		// never back to true.
		ok = m_physicalStoragePane.validateData();
		
		if (m_physicalStoragePane.getLibrary() != null) {
			m_libname = m_physicalStoragePane.getLibrary().getName();
		}
		else {
			// does the user want to use "None"
			if (MessageUtil.OkToContinue( 
					m_bundle.getString( "TDPhysicalTab.NoLibrary.msg.txt"), 
					m_bundle.getString( "TDPhysicalTab.NoLibrary.Title.txt")) ) {
				// Confirming stores the localized "none" text as the library name, while ok stays
				// as the pane returned it.
				m_libname = m_bundle.getString( "PhysicalStoragePane.Library.none.txt" );
			}
			else {
				ok = false; //stay in wizard
			}
			
		}
		
		return ok;
		
	}

	/**
	 * create a summary displaying the values in the wizard fields
	 */
	public String createFinishString(){

		String values = "";
		
		WAWizardDialog dlg = (WAWizardDialog)getTopLevelAncestor();
		
		CMetadata repos = (CMetadata)dlg.getWizardData( "REPOSITORY" );
		Tree tree = (Tree)dlg.getWizardData( "GROUP");
		
        String treename= "";
        
        if( tree != null ){
	        treename = tree.getName();
	    }
	    else{
	        // A null group is shown with the fixed text "Ungrouped".
	        treename = "Ungrouped";
	    }

        PhysicalTable pTable = (PhysicalTable)dlg.getWizardData( "TDNEWTABLE" );

        String sasdsName = null;
        
        // A null dataset name from the pane is shown with the bundle's "none" text.
        if(m_physicalStoragePane.getNameField() != null) {
            
        	sasdsName = m_physicalStoragePane.getNameField();
        	
        } else {
            
        	sasdsName = m_bundle.getString("PhysicalStoragePane.TableName.none.txt");
        	
        }

        try {
	    	// The header holds repository and group, a blank line, then name, SAS dataset name,
	    	// location and column count on separate lines, and a closing blank line.
	    	values =
	    	m_bundle.messageString( "TDPhysicalTab.FIrepository.txt",  repos.getName()) + 
	    	m_bundle.getString("Common.newline.txt") +
	    	m_bundle.messageString( "TDPhysicalTab.FIgroup.txt",  treename) +
	    	m_bundle.getString("Common.newline.txt") + 
	    	m_bundle.getString("Common.newline.txt") +
	    	m_bundle.getString("TDPhysicalTab.FIname.txt") + " " + 
	    	pTable.getName() +
	    	m_bundle.getString("Common.newline.txt") +
	    	m_bundle.getString("TDPhysicalTab.FIsasdsname.txt") + " " +
	    	sasdsName +
	    	m_bundle.getString("Common.newline.txt") +
	    	m_bundle.getString("TDPhysicalTab.FIsasdsloc.txt") + " " +
	    	m_libname +
	    	m_bundle.getString("Common.newline.txt") +
	    	m_bundle.getString("TDPhysicalTab.FInumofcols.txt") + " " +
	    	pTable.getColumns().size() +
	    	m_bundle.getString("Common.newline.txt") +
	    	m_bundle.getString("Common.newline.txt");
	    	
		    // Each column adds six labelled lines (name, description, type, length, informat,
		    // format) and a blank line; for 2 columns that is 14 lines after the header.
		    for( int i = 0; i < pTable.getColumns().size(); ++i ){
		        
		    	String columnName = ((Column) pTable.getColumns().get(i)).getSASColumnName();
		        String columnDesc = ((Column) pTable.getColumns().get( i )).getDesc();
		        String type       = ((Column) pTable.getColumns().get(i)).getSASColumnType();
		        String length     = String.valueOf(((Column) pTable.getColumns().get(i)).getSASColumnLength());
		        String informat   = ((Column) pTable.getColumns().get(i)).getSASInformat();
		        String format     = ((Column) pTable.getColumns().get(i)).getSASFormat();
		        
		        values =
		        	values +
		        	m_bundle.getString("TDPhysicalTab.FIcName.txt") + " " +
		        	columnName + 
		        	m_bundle.getString("Common.newline.txt") +
		        	
		        	m_bundle.getString("TDPhysicalTab.FIcDesc.txt") +
		        	" " +
		        	columnDesc +
		        	m_bundle.getString("Common.newline.txt") +
		        	
		        	m_bundle.getString("TDPhysicalTab.FIcType.txt") +
		        	" " +
		        	type +
		        	m_bundle.getString("Common.newline.txt") +
		        	
		        	m_bundle.getString("TDPhysicalTab.FIcLen.txt") +
		        	" " +
		        	length +
		        	m_bundle.getString("Common.newline.txt") +
		        
		        	m_bundle.getString("TDPhysicalTab.FIcInformat.txt") +
		        	" " +
		        	informat +
		        	m_bundle.getString("Common.newline.txt") +

		        	m_bundle.getString("TDPhysicalTab.FIcFormat.txt") +
		        	" " +
		        	format +
		        	m_bundle.getString("Common.newline.txt") +
		        	m_bundle.getString("Common.newline.txt"); 
		    }
		}
        catch ( MdException mde ){
            MessageUtil.displayMetadataExceptionMessage( mde, "Accessing" );
            // On a metadata error the user sees a message and the summary is a single space
            // instead of partial text.
            return " ";
        } 
            
        // A trailing newline is appended to the finished summary.
        return values + "\n";
	}
	
	private void _initialize() {
		m_physicalStoragePane = new PhysicalStoragePane(null, false);

		setLayout(new GridBagLayout());
	
		// The pane fills the width and gets all extra space in its cell, but it is not stretched
		// vertically.
		add(m_physicalStoragePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			                              GridBagConstraints.NORTHWEST,
			                              GridBagConstraints.HORIZONTAL,
			                              new Insets(0, 0, 0, 0), 0, 0));
	}

}
