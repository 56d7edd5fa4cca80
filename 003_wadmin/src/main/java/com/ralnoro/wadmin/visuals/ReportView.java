package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * The ReportView class is used to display a report object.
 * The property tab group is used to display standard property
 * tabs and the report property tab, which contains the report
 * type and report object location information.
 *
 *
 *
 * @see     com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab
 * @see     WANotesPropertyTab
 * @see     WAExtAttrPropertyTab
 *
*/
public class ReportView extends WorkspaceOMAView {

  /**
   * Create and initialize the property tab group for the ReportView.
   * ReportView displays a general tab, a report tab, a WANotesPropertyTab,
   * a WAExtAttrPropertyTab and a WsGenericGeneralPropertyTab.
   *
   * @return    the panel containing the property tab groups.
   */
  public WAPropertyTabGroup createView() {

    // The superclass view is created first; its result is not used, and the tab group built below
    // is returned instead.
    super.createView();

    // Create property tab group for this Report
    WAPropertyTabGroup propTabGrp = new WAPropertyTabGroup();

    // Create the General property tab.
    WAGeneralPropertyTab genTab = new WAGeneralPropertyTab(m_metadata, null, false, false, true, true);
    // Tabs appear in the order added: general, report, notes, extended attributes, then the
    // generic general tab.
    propTabGrp.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), genTab);
	
    // The order listed in the tab group determines the order the tabs show
    propTabGrp.addTab(bundle.getString("WAReportPropertyTab.Title.txt"), new WAReportPropertyTab(m_metadata));

    propTabGrp.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

    propTabGrp.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));

    propTabGrp.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));

    return propTabGrp;

  }  // end createView

    private static WAdminResource bundle = new WAdminResource(
        ReportView.class);

} // end ReportView
