package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * A Library Importer for SAS Share libraries, based on the SAS importer.
 * Just supply the values the base class references when it creates the wizard panels.
 *
 *
 */
public class SASShareImporter
   extends SASImporter {

  // <editor-fold defaultstate="collapsed" desc="Internal Variables">

  //
  // Internal Variables
  //
  private static WAdminResource bundle;

  protected DefineTablesWizardSASShareTab  m_tablesTab;

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="PlugIn Methods">

  //
  // PlugIn Methods
  //
  @Override
  public void initPlugin() {

    // Built here rather than statically, so getDescription and the tab creators depend on
    // initPlugin having run first.
    bundle = new WAdminResource(com.ralnoro.wadmin.visuals.SASShareImporter.class);

    // The app, group and finish tabs reuse the SAS importer keys; only the library and tables tabs
    // get SASShare keys, matching the tabs this class creates.
    APP_TAB    = "SASImportertab1";
    LIBRARY_TAB  = "SASShareImportertab2";
    TABLES_TAB   = "SASShareImportertab3";
    GROUP_TAB   = "SASImportertab3a";
    FINISH_TAB   = "SASImportertab4";

    // Each row reads as source tab, event, target tab, giving app, library, tables, group, finish
    // on NEXT.
    m_transitionList = new String[][] {
      {APP_TAB,       "NEXT", LIBRARY_TAB},
      {LIBRARY_TAB,   "NEXT", TABLES_TAB },
      {TABLES_TAB,    "NEXT", GROUP_TAB},
      {GROUP_TAB,     "NEXT", FINISH_TAB  },
    };

    m_name     = bundle.getString("SASShareImporter.pluginname.notrans");
    m_icon     = bundle.getImageIcon("SASShareImporter.image");
    m_tooltip  = bundle.getString("SASShareImporter.ToolTip.txt");
    m_category = bundle.getString("SASShareImporter.Category.txt");

  }

  //
  // get a decription of the plugin
  //
  @Override
  public String getDescription() {
    return bundle.getString("SASShareImporter.description.txt");
  }

  //
  // if the engine is REMOTE return true
  //
  @Override
  public boolean isEngineSupported( String engine) {

    // Case-insensitive, so "remote" also matches; a null engine throws NullPointerException.
    if (engine.equalsIgnoreCase("REMOTE")) {
      return true;
    }

    return false;
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="WAWizard Overrides">

  //
  // create the library connection tab, passing title and description thru
  //
  @Override
  protected void createLibraryTab() {

    ImageIcon icon    = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
    m_libraryTab    = new DBMSLibraryConnectWizardTab( "SASShare", bundle.getString("SASShareConnectWizardTab.Description.txt") );

    // Registered under LIBRARY_TAB so the transition list can move to and from it.
    m_wizardDialog.addTab( bundle.getString("SASShareConnectWizardTab.Title.txt"),
                          LIBRARY_TAB,
                          m_libraryTab,
                          "wa_source_connectInfo.gif",
                          icon, false);
  }

  //
  // create the table selection tab, passing title and image thru
  //
  @Override
  protected void createTablesTab() {

    ImageIcon icon      = bundle.getImageIcon("SourceDesigner.SelectTable.image");
    m_tablesTab    = new DefineTablesWizardSASShareTab();

    // Registered under TABLES_TAB, reached after LIBRARY_TAB and followed by GROUP_TAB.
    m_wizardDialog.addTab( bundle.getString("DefineTablesWizardTab.Title.txt"),
                          TABLES_TAB,
                          m_tablesTab,
                          "gen_select_table.gif",
                          icon, false);
  }

  // </editor-fold>

}
