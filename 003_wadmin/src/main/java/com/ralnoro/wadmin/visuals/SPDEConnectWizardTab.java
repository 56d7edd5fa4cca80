package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

/**
 * Provides a customized instance of the wizard panel for selecting an SPDE library.
 */
public class SPDEConnectWizardTab extends DBMSConnectWizardTab {

    /** Handle to the resource bundle */
    static WAdminResource bundle = new WAdminResource (SPDEConnectWizardTab.class);

    /**
     * Uses the shared SASConnectWizardTab description text, not an SPDE-specific one.
     */
    public SPDEConnectWizardTab() {

        // pass the description to the parent class
        super(bundle.getString("SASConnectWizardTab.Description.txt"));

        // Create new ArrayList, with size set to 1
        ArrayList panelList = new ArrayList(1);

        // Add SPDEConnectPanel to the list of panels to use
        panelList.add("com.ralnoro.wadmin.visuals.SPDEConnectPanel");
        // Panels are named by fully qualified class name, so renaming SPDEConnectPanel means
        // changing this string too.
        m_appPanel = new LibraryConnectPanel(panelList, 0);

        // Create a filter criteria using just the engine
        m_appPanel.setSelectionCriteria(null, "SPDE");



        // initialize the the panel
        _initialize();

        // Set WDB help topics
        setHelpProduct("wdb");
        // The topic is looked up in the "wdb" help product set on the line above.
        setHelpTopic("spde_win");
    }
}
