package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Wizard importer for "OTHER" libraries.
 *
 */
public class OTHERImporter extends com.ralnoro.wadmin.visuals.SASImporter
{
	/** For localization */
	private static WAdminResource bundle;

	/**
	 * Initializes the plugin
	 */
	public void initPlugin()
	{
		// The bundle is static but is only created here. getDescription and createLibraryTab
		// therefore depend on initPlugin having run first.
		bundle = new WAdminResource(
            com.ralnoro.wadmin.visuals.OTHERImporter.class);

		APP_TAB = "SASImportertab1";
		// Only the library tab key differs. The other keys keep the SASImporter names.
		LIBRARY_TAB = "OtherImportertab2";
		TABLES_TAB = "SASImportertab3";
		GROUP_TAB = "SASImportertab3a";
		FINISH_TAB = "SASImportertab4";

		// Each entry is {from, event, to}, and NEXT walks app, library, tables, group, finish in
		// that order.
		m_transitionList =
			new String[][] { {APP_TAB, "NEXT", LIBRARY_TAB },
				                {LIBRARY_TAB, "NEXT", TABLES_TAB },
				                {TABLES_TAB, "NEXT", GROUP_TAB },
				                {GROUP_TAB, "NEXT", FINISH_TAB }
			};

		// initialize properties
		m_name 	  	= bundle.getString("OTHERImporter.pluginname.notrans");
		m_icon 			= bundle.getImageIcon("OTHERImporter.image");
		m_tooltip 		= bundle.getString("OTHERImporter.ToolTip.txt");
		m_category 		= "";
	}

	/**
	 * Returns the importer description
	 */
	public String getDescription()
	{
		return bundle.getString("OTHERImporter.description.txt");
	}

	/**
	 * Returns a value indicating whether the engine is supported
	 *
	 * @param  engine the engine name
	 *
	 * @return boolean whether the engine is supported
	 */
	public boolean isEngineSupported(String engine)
	{
		// Any engine name is accepted, including null.
		return true;
	}

	/**
	 * Creates the tab containing functionality for connecting to an existing
	 *  library
	 */
	protected void createLibraryTab()
	{
		// Read the icon for the connection tab from a resource bundle
		ImageIcon Side_iconAdd =
			bundle.getImageIcon("SourceDesigner.ConnectInfo.image");

		// Create the library connection tab.
		m_libraryTab = new DBMSLibraryConnectWizardTab("OTHER", bundle.getString("OTHERConnectWizardTab.Description.txt"));

		// Add the tab to the Importer
		m_wizardDialog.addTab(
			bundle.getString("OTHERConnectWizardTab.Title.txt"),
			LIBRARY_TAB, m_libraryTab, "wa_source_connectInfo.gif", Side_iconAdd,
			false);
	}

} // end class OTHERImporter
