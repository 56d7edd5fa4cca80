package com.ralnoro.wadmin.oraclesd;

import com.ralnoro.wadmin.visuals.DBMSLibraryConnectWizardTab;
import com.ralnoro.wadmin.visuals.DefineTablesWizardTab;
import com.ralnoro.wadmin.visuals.SASImporter;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class OracleImporter extends SASImporter implements MultipleNodeInterface
{
    private static WAdminResource bundleOracle = WAdminResource.getBundle(com.ralnoro.wadmin.oraclesd.OracleImporter.class);
    private boolean m_bInitialized = false;

 	public void initPlugin() 
 	{
		// Later calls return here, so the fields below are filled only once per instance.
		if (m_bInitialized == true)
			return;
		super.initPlugin();

		//-------------------------- PAGE sequence ------------------------------------------
  	  	LIBRARY_TAB = "OracleImportertab1";
		// Both tab ids must be set before the transition table below is built, because the array
		// keeps the values they hold at that moment.
		TABLES_TAB = "OracleImportertab2";

		// Indicate the legal page sequence...
		String[][] standardTransitionList = new String[][] { 	{ LIBRARY_TAB, "NEXT", TABLES_TAB },
																{ TABLES_TAB, "NEXT", "SASImportertab4"}
															};
		m_transitionList = standardTransitionList;  

		// --- Tree information ----------------------------------------------------------
	  	m_name = bundleOracle.getString("OracleImporter.pluginname.notrans");
        m_icon = bundleOracle.getImageIcon("DBMSImporter.ORACLE.image");
        // Built from m_name, so the name has to be loaded first.
        m_tooltip = bundleOracle.formatString("ORACLEImporter.ToolTip.fmt.txt",m_name);

		// Set only after every field above is assigned.
		m_bInitialized = true;		
	}

	/**
	 * Initialize the wizard based on options selected at startup...
	 */
	@Override
	public boolean initializeWizard( WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel )
	{
		// Just allow the super class to do it's thing...
		super.initializeWizard(wizardDialog, wizardModel);
		
		// Set a default engine supported by this plugin.
		wizardDialog.addWizardData("ENGINETYPE", "ORACLE");

		return true;
	}

	protected void createLibraryTab()
	{
	    ImageIcon image = bundleOracle.getImageIcon("SourceDesigner.ConnectInfo.image");
        m_libraryTab = new DBMSLibraryConnectWizardTab("ORACLE", bundleOracle.getString("ORACLEConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("oracle_server_win");
        m_wizardDialog.addTab(bundleOracle.getString("ORACLEConnectWizardTab.Title.txt"), LIBRARY_TAB, 
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
	}

    protected void createTablesTab()
	{
	    ImageIcon image = bundleOracle.getImageIcon("SourceDesigner.SelectTable.image");
        // Kept as a DefineTablesWizardTab so the engine can be set before the tab is added.
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("ORACLE");
        m_wizardDialog.addTab(bundleOracle.getString("DefineTablesWizardTab.Title.txt"), TABLES_TAB, 
                                        m_tablesTab, "gen_select_table.gif", image, false);
	}

	/**
	 * No descriptions are provided; always returns null.
	 */
	public ArrayList getDescriptions() 
	{
	    return null;
	}

	/**
	 * Returns an ImageIcon list for the tree node (pluggin).
	 */
	public ArrayList getIcons() 
	{
	   	// Each call returns a new one-element list.
	   	ArrayList m_ImageIconList = new ArrayList();
	    m_ImageIconList.add(m_icon);
	    return m_ImageIconList;
	}

	/**
     * Returns an unformatted String list of tree menu names.
     */
    public ArrayList getNames()
    {
        ArrayList nameList = new ArrayList();
        StringBuffer strBuffer = new StringBuffer();
        String folderName = bundleOracle.getString("DBMSImporter.FolderName.DatabaseSources.txt");
        // Folder and plugin name are joined by a dot, e.g. folder "DB" and name "Ora" give
        // "DB.Ora".
        strBuffer.append( folderName ).append(".").append(m_name);
        nameList.add(strBuffer.toString());
        return nameList;
    }

	/**
	 * Returns a ToolTip list for all tree nodes.
	 */
	public ArrayList getToolTips() 
	{
	    ArrayList m_ToolTipList = new ArrayList();
	    m_ToolTipList.add(m_tooltip);
	    return m_ToolTipList;
	}

	/**
	 * Return if the engine passed in supported by this plugin.
	 */
	public boolean isEngineSupported(String strEngineName)
	{
	    // Case is ignored, so "oracle" also matches; a null name throws NullPointerException.
	    if (strEngineName.equalsIgnoreCase("ORACLE")) return true;
	    else  
	        return false;
	}

}
