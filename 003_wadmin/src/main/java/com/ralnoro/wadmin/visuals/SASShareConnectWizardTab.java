package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

/**
 * This Wizard Panel collects information to create a SASShare Library.
 *
 *
 */
public class SASShareConnectWizardTab
   extends DBMSConnectWizardTab {

  // <editor-fold defaultstate="collapsed" desc="Internal Resources">

  //
  // Internal Resources (resources are looked up through SASConnectWizardTab)
  //
  static WAdminResource bundle = new WAdminResource(SASConnectWizardTab.class);

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Constructor">

  //
  // constructor
  //
  public SASShareConnectWizardTab() {
    // The description key is looked up in the SASConnectWizardTab resources, so it must exist
    // there rather than under this class.
    super(bundle.getString("SASShareConnectWizardTab.Description.txt"));

    // build the list of custom panels
    ArrayList l = new ArrayList(1);
    // The custom panel is named by its fully qualified class name; moving or renaming
    // SASShareConnectPanel means changing this string too.
    l.add("com.ralnoro.wadmin.visuals.SASShareConnectPanel");

    // create the panel
    m_appPanel = new LibraryConnectPanel( l, 0 );

    // only show servers that are SHARE servers
    m_appPanel.setSelectionCriteria(null, "SHARE");

    _initialize();

    // set the help topic of this panel
    setHelpProduct("wdb");
    setHelpTopic("sas_share_win");

  }

  // </editor-fold>

}
