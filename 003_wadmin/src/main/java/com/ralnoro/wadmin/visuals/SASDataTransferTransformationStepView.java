/*
 * Builds the property window for the data-transfer transformation step, which
 * SASDataTransfer.displayProperties opens by passing this class name to WsViewFactory. createView
 * runs the base view setup first, then returns a tab group whose seven tabs are each bound to
 * m_metadata.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class SASDataTransferTransformationStepView extends WorkspaceOMAView {

  /**
   * Tab titles are looked up in the resources of PhysicalTableView, not of this class.
   */
  private static WAdminResource bundle =
      new WAdminResource(PhysicalTableView.class);

  public WAPropertyTabGroup createView() {
    super.createView();
    // Tabs appear in the order they are added below.
    WAPropertyTabGroup pane = new WAPropertyTabGroup();
    pane.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));  // General tab
    pane.addTab(bundle.getString("WAPhysicalStorageTab.Title.txt"), new WADataTransferStorageTab(m_metadata));
    pane.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),
			new ProcessSourcePropertyTab(m_metadata, true, "true" , false, true));
	// The options tab is driven by the SASDataTransfer template file named here.
	pane.addTab(bundle.getString("OptionsPropertyTab.title.txt"),

				new OptionsPropertyTab("SASDataTransfer",
									   "Options_SASDataTransfer_Template.xml", 
									   m_metadata, 
									   "options_tab_transfer"));
    pane.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));  // Notes tab
    pane.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));  // Extended attributes tab

    // Add the generic tab that will display common attributes
    pane.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
    return pane;
  }
}
