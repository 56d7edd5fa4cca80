package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Provides the ability to import data from a SPDE library.
 *
 */
public class SPDEImporter extends SASImporter {
    private static WAdminResource bundle;

    /** Provides the tab instances to be used by this plugin */
    public void initPlugin() {
        // The bundle is only assigned here, so getDescription and createLibraryTab fail with a
        // null bundle if initPlugin has not run first.
        bundle = new WAdminResource(SPDEImporter.class);
        // Only the library tab has an SPDE-specific name; the rest reuse the generic SAS importer
        // tab names.
        APP_TAB = "SASImportertab1";
        LIBRARY_TAB = "SPDEImportertab2";
        TABLES_TAB = "SASImportertab3";
        GROUP_TAB = "SASImportertab3a";
        FINISH_TAB = "SASImportertab4";

        /**************************************************************************
        1. Current panel name,
        2. Direction,
        3. Destination panel name,
        **************************************************************************/

        m_transitionList = new String [][] {
                {APP_TAB, "NEXT", LIBRARY_TAB},
                {LIBRARY_TAB, "NEXT", TABLES_TAB},
                {TABLES_TAB, "NEXT", GROUP_TAB },
                {GROUP_TAB, "NEXT", FINISH_TAB }
        };

        // name shown in the importer menu
        m_name = bundle.getString("SPDEImporter.pluginname.notrans");

        // The icon and tooltip come from the same bundle and are loaded once per initPlugin call.
        m_icon = bundle.getImageIcon("SPDEImporter.SPDE.image");
        m_tooltip = bundle.getString("SPDEImporter.ToolTip.txt");
    }

    public String getDescription() {
        return bundle.getString("SPDEImporter.description.txt");
    }

    /**
     * This method checks to see if the engine is supported by this plugin.
     * @param engine The engine that is being checked
    */
    public boolean isEngineSupported(String engine) {
        // The match ignores case, so "spde" and "Spde" are both accepted. A null engine throws
        // NullPointerException.
        if (engine.equalsIgnoreCase("SPDE")) {
            return true;
        } else {
            return false;
        }
    }

    /** Creates the Library tab for the SPDE engine.*/
    protected void createLibraryTab() {
        ImageIcon driverComboIcon = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The engine name "SPDE" must match the one accepted by isEngineSupported.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SPDE",
            bundle.getString("SPDEConnectWizardTab.Description.txt"));
        // The tab is registered under LIBRARY_TAB so that the transition list can route APP_TAB to
        // it and on to TABLES_TAB.
        m_wizardDialog.addTab(bundle.getString("SPDEConnectWizardTab.Title.txt"), LIBRARY_TAB,
            m_libraryTab, "wa_source_connectInfo.gif", driverComboIcon, false);
    }
}
