package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.AbstractSourceDesignerOptionalTabs;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.AppServerTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A wizard plugin for importing SAS tables
 * 
 */
public class SASImporter extends AbstractSourceDesignerOptionalTabs {

	/**
	 * This will have the translations of used text
	 */
    static WAdminResource bundle;

    /**
     * Name of the tab for the application server
     */
    protected String APP_TAB;

    /**
     * Name of the tab for library specification
     */
    protected String LIBRARY_TAB;

    /**
     * Name of the tab for selection of tables
     */
    protected String TABLES_TAB;


    /**
     * Name of the tab for selection of the group
     */
    protected String GROUP_TAB;

    /**
     * Name of the tab for the Summary page
     */
    protected String FINISH_TAB;

    /**
     * The name of the wizard for tool tip
     */
    protected String m_tooltip;

    /**
     * The name of the category for the wizard
     */
    protected String m_category;

    /**
     * The engine type for this wizard
     */
    protected String m_strEngine;

    /**
     * The name of the wizard plugin
     */
    protected String m_name;

    /**
     * The Application server Panel
     */
    protected AppServerTab		m_appServerTab;

    /**
     * The library connection panel
     */
    protected DBMSConnectWizardTab		m_libraryTab;

    /**
     * The table selection panel
     */
    protected DefineTablesWizardTab		m_tablesTab; // any tables tab: an importer built on this one (e.g. Oracle) puts its own here

    /**
     * The Group selection panel
     */
    protected GroupWizardTab		m_groupTab;

    /**
     * The Finish tab panel
     */
    protected WizardFinishTab		m_finishTab;

    /**
     * Reference to the wizard
     */
    protected WAWizardDialog m_wizardDialog;

    /**
     * Reference to the wizard model
     */
    protected WATransitionWizardModel m_wizardModel;
	
	/**
     * The icon for this wizard
     */
    protected ImageIcon m_icon;
	
	/**
	 * Default constructor, needed by the plugin support
	 */
	public SASImporter()
	{
	    super();
	    // The bundle is static but reassigned on every construction; initPlugin reads it, so this
	    // must come first.
	    bundle = new WAdminResource(SASImporter.class);
	    initPlugin();
	}
	
	/**
	 * Sets parameters for the SAS importer wizard
	 */
	public void initPlugin() {

	    // identifiers for different tabs
        APP_TAB =  "SASImportertab1";
        // Tab names are keys shared by addTab, the transition list and getTabNameForConstant, so
        // they must stay unique.
        LIBRARY_TAB = "SASImportertab2";
        TABLES_TAB = "SASImportertab3";
        // The group tab sits between tables and finish, so the transitions run tables, group,
        // finish.
        GROUP_TAB = "SASImportertab3a";
        FINISH_TAB = "SASImportertab4";
        
        // triples of identifiers in form: 
        //  (currentTabName, buttonName, nextTabName)
        m_transitionList = new String[][] {
                { APP_TAB, "NEXT",
						LIBRARY_TAB }, 
				{ LIBRARY_TAB, "NEXT",
				     TABLES_TAB },
				{ TABLES_TAB, "NEXT",
                		GROUP_TAB },
		    	{ GROUP_TAB, "NEXT",
		       		FINISH_TAB }
				   	
        };
		
		
        // Plugin name, icon, tooltip and category are read once here from the bundle.
        m_name = bundle.getString("SASImporter.pluginname.notrans");
        m_icon = bundle.getImageIcon("SASImporter.image");
        m_tooltip = bundle.getString("SASImporter.ToolTip.txt");
        m_category = bundle.getString("SASImporter.Category.txt");
	}

	
    /**
     * Initialize the wizard.  This will add a tab to the
     * WAWizardDialog for each panel.
     *
     * @param source     WAWizardDialog
     * @param wizardmodel WATransitionWizardModel
     * @return true, if the wizard was initialized successfully
     */
	public boolean initializeWizard(WAWizardDialog source, WATransitionWizardModel wizardmodel) {
		
		//## init each tab
		m_wizardDialog = source;
		m_wizardModel = wizardmodel;

		// Each tab is built only when its inherited flag is set; a skipped tab leaves its field
		// null.
		if ( m_createAppTab )
		    createAppTab(); 		
		if ( m_createLibraryTab )
		    createLibraryTab(); 		
		if ( m_createTablesTab )
	        createTablesTab(); 		
		if ( m_createGroupTab )
        	createGroupTab(); 		
		if ( m_createFinishTab )
    		createFinishTab(); 		
	
		// assign the transition list to the model
		m_wizardModel.addTransitions(getTransitions());
		
		
		// Always reports success; no tab creation result is checked.
		return true;
	}
	
	/**
	 * Returns true if the application server panel has been created
	 *
	 */
	public boolean isAppServerPanelIntialized() {
	    // A panel left in a closed wizard (a plug-in instance serves every wizard) does not count.
	    if (m_appServerTab == null || !m_appServerTab.isDisplayable())
	        return false;
	        
	    return true;
	}
	

	/**
	 * Create the application server panel.
	 * 
	 */
	protected void createAppTab() {
		
		ImageIcon icon2 = bundle.getImageIcon("SourceDesigner.AppServer.ConnectInfo.image");
		m_appServerTab = new AppServerTab();
		m_appServerTab.setHelpProduct("shared"); //$NON-NLS-1$
		m_appServerTab.setHelpTopic("connect_to_sas"); //$NON-NLS-1$
		// Of all the tabs, only the finish tab is added with a last argument of true.
		m_wizardDialog.addTab(bundle.getString("AppServerTab.Title.txt"), APP_TAB, m_appServerTab,
		        "gen_connection_information.gif", icon2, false); //$NON-NLS-1$
	}


	/**
	 * Create the library connection panel.
	 * 
	 */
	protected void createLibraryTab() {
		ImageIcon icon2 = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
		m_libraryTab = new DBMSLibraryConnectWizardTab("SAS", bundle.getString("SASConnectWizardTab.Description.txt"));
		m_libraryTab.setHelpProduct("wdb"); //$NON-NLS-1$
		m_libraryTab.setHelpTopic("saslib_select_win"); //$NON-NLS-1$

		m_wizardDialog.addTab(bundle.getString("SASConnectWizardTab.Title.txt"),	LIBRARY_TAB, m_libraryTab, "wa_source_connectInfo.gif", icon2, false); //$NON-NLS-1$
	}


	   /**
     * Create the options wizard page for the tables tab
     * 
     */
    protected void createTablesTab() {
        ImageIcon headerIcon = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardSASTab();

        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), TABLES_TAB, m_tablesTab, "gen_select_table.gif", headerIcon, false);
    }
    
    /**
     * Create the options wizard page for the group tab
     * 
     */
    protected void createGroupTab() {
        ImageIcon headerIcon = bundle.getImageIcon("gen_target_location.image");
        m_groupTab = new GroupWizardTab();

        m_wizardDialog.addTab(bundle.getString("GroupWizardTab.Title.txt"), GROUP_TAB, m_groupTab, "gen_target_location.gif", headerIcon, false);
    }
    
	/**
	 * Create the finish tab panel
	 *
	 */
	protected void createFinishTab() {
		
		ImageIcon headerIcon = bundle.getImageIcon("SourceDesigner.FinishTab.image");
		m_finishTab = new WizardFinishTab();
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), FINISH_TAB, m_finishTab, "gen_summary.gif", headerIcon, true); //$NON-NLS-1$
	}
	

	/**
	 * The 1st tab to display, overwriting this method wizards can control which
	 * the 1st tab will be.
	 * 
	 */
	public String getInitialTabName() {
	    // Check if the first tab has been set.
	    if ( m_firstTab > -1 ) {
		    // An explicit first tab wins; constants outside 0 to 4 give a null name.
	        return getTabNameForConstant( m_firstTab );
	    }

	    // Set the ENGINE in the wizardData.
		m_wizardDialog.addWizardData("ENGINE", m_libraryTab.m_engineType);

		// This path reads both the app server and library tabs, so both must have been created. If
		// the default server fails validation, the wizard opens on the server tab; otherwise the
		// server is set up and the wizard opens on the library tab.
		if (!m_appServerTab.validateDefaultServer() ) {
			return APP_TAB;
		} 
	    m_appServerTab.wizardSetupAppServer();
        return LIBRARY_TAB;
	}

	/**
	 * Return the last tab to be displayed.
	 * 
	 * @return the name of the last tab
	 */
	public String[] getLastTabNames() {
	    // The finish tab is the only end point of the wizard.
	    return new String[] { FINISH_TAB };
	}
	
	/**
	 * Returns the tool tip message for this plug in
	 *
	 * @return the tool tip message.
	 */
	public String getToolTip() {
		return m_tooltip;
	}
	
	/**
	 * Test to see if the engine is supported by this wizard.
	 *
	 * @param engine The engine type to check
	 * @return true or false if successful or not 
	 */
	public boolean isEngineSupported(String engine) { 

		// Matching ignores case; a null engine throws NullPointerException.
		if(engine.equalsIgnoreCase("BASE") ||  //$NON-NLS-1$
		   engine.equalsIgnoreCase("V7") ||  //$NON-NLS-1$
		   engine.equalsIgnoreCase("V701") ||  //$NON-NLS-1$
		   engine.equalsIgnoreCase("V8") ||  //$NON-NLS-1$
		   engine.equalsIgnoreCase("V9")) { //$NON-NLS-1$
			return true;
		}
		
		return false;
	}

    
    /**
     * Get the tab that corresponds with the constant
     * 
     * @param initTab tab constant to match
     */
    public String getTabNameForConstant( int initTab ) {
        String tabName = null;
		// Constants follow wizard order: 0 server, 1 library, 2 tables, 3 group, 4 finish.
		switch ( initTab ) {
			case 0:
		        tabName = APP_TAB;
			    break;
		    case 1:
		        tabName = LIBRARY_TAB;
				break;
		    case 2: 
		        tabName = TABLES_TAB;
		        break;
		    case 3: 
		        tabName = GROUP_TAB;
				break;
		    case 4: 
		        tabName = FINISH_TAB;
				break;
			default:
				break;
		}
		return tabName;
    }
    /**
     * Set property based on the tab constant.
     * 
     * @param initTab the tab constant to match
     * @param propName name of editable property
     * @param value value
     */
    public void setTabProperty( int initTab, String propName, Object value ) {
		// Uses the same constants as getTabNameForConstant; a tab that was not created is null
		// here, and unknown constants are ignored.
		switch ( initTab ) {
			case 0:
			    m_appServerTab.setTabProperty(propName, value);
			    break;
		    case 1:
				m_libraryTab.setTabProperty(propName, value);
				break;
		    case 2: 
		        m_tablesTab.setTabProperty(propName, value);
		        break;
		    case 3: 
		        m_groupTab.setTabProperty(propName, value);
		        break;
		    case 4: 
		        m_finishTab.setTabProperty(propName, value);
				break;
			default:
				break;
		}
		return;
    }

    /**
     * Get the name of the wizard.
     * 
     * @return The name of the plug in.
     */
    public String getName() {
        return m_name;
    }
    
 
    /**
     * Set the name of the plug in with the name supplied
     * 
     * @param _name set the wizard name to the name supplied
     */
    public void setName(String _name) {
        // Replaces the bundle name set in initPlugin.
        m_name = _name;
    }
    
    /**
     * Get the category of the wizard.
     * 
     * @return the category of the plug in.
     */
    public String getCategory() {
        String s = ""; //$NON-NLS-1$
        return s;
    }

    /**
     * Get the icon for this wizard
     * 
     * @return the icon
     */
    public Icon getIcon() {
    	return m_icon;   
    }  
    
    /**
     * Get the description for this wizard
     * 
     * @return the description of the plug in.
     */
	public String getDescription() {
		return bundle.getString("SASImporter.description.txt");
	}
    
    /**
     * Cleanup any resources, or other allocated resources that were not freed up
     */
	public void dispose() {}
}
