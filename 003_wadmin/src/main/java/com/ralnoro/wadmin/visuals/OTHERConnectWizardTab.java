package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

/**
 * Concrete library wizard tab for "OTHER" SAS access engine.
 */
public class OTHERConnectWizardTab extends DBMSConnectWizardTab
{
	public OTHERConnectWizardTab()
	{
		// initialize application-specific info
		super(bundle.getString("OTHERConnectWizardTab.Description.txt"));

		// create the library connection panel for this library
		ArrayList		alPanels 	= new ArrayList(1);
		alPanels.add("com.ralnoro.wadmin.visuals.OTHERConnectPanel");
		// This connect panel offers exactly one panel class, which is passed by name.
		m_appPanel = new LibraryConnectPanel(alPanels, 0);
		m_appPanel.setSelectionCriteria(null, "OTHER");

		// initialize the wizard tab
		_initialize();
		
	}

	/**
	 * Sets the help topic for this dialog
	 */     
	public void _initialize()
	{
		super._initialize();
		setHelpProduct("wdb");
		setHelpTopic("generic_win");
	}
	
    /**
     * Exchanges data with the library connection panel.
	 */
	public boolean doDataExchange(boolean inbound) throws MdException
	{
		// The panel's return value is ignored, so this tab always reports success.
		m_appPanel.doDataExchange(inbound);
		return true;
	}
	
	/**
	 * Validates the data
	 */
	public boolean validateData()
	{
		return super.validateData();
	}
	
	/**
	 * Handles moving to the next tab.
	 */
	public void onNext()
	{
		super.onNext();
		// Prevent the library indexer from running when the user finishes
		//  the wizard
		((WAWizardDialog)getTopLevelAncestor()).addWizardData("CREATEINDEXES", "FALSE");
	}
	
	/**
	 * Handles returning to the previous tab.
	 */
	public void onBack()
	{
		// This removes the CREATEINDEXES entry that onNext added, so the wizard data is as it was
		// before moving forward.
		super.onBack();
		((WAWizardDialog)getTopLevelAncestor()).removeWizardData("CREATEINDEXES");
	}

    /** For localization */
    static WAdminResource bundle = null;

    static {
       // The bundle must be loaded statically because the constructor reads it inside its super()
       // call, before any instance state exists.
       bundle = new WAdminResource(com.ralnoro.wadmin.visuals.OTHERConnectWizardTab.class);
    }

} // end class OTHERConnectWizardTab
