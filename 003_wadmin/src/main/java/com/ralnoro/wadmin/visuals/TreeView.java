/*
 * Builds the property sheet for a tree as four titled tabs (general, notes, extended attributes
 * and generic general), all bound to the base view's metadata object, after running the base
 * setup. There is no process source tab here.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

//======================================================================
// CLASS TreeView
//======================================================================
public class TreeView extends WorkspaceOMAView {

  private static WAdminResource bundle =
    new WAdminResource(GroupView.class);

  public TreeView() {
  }

  public WAPropertyTabGroup createView() {
    super.createView();

    WAPropertyTabGroup tabs = new WAPropertyTabGroup();

    // The general tab gets null in place of the note text that the step sheet passes, along with
    // four boolean flags.
    tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
      new WAGeneralPropertyTab(m_metadata, null,false, false, true, true));

    tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
      new WANotesPropertyTab(m_metadata));

    tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
      new WAExtAttrPropertyTab(m_metadata));

    tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
      new WsGenericGeneralPropertyTab(m_metadata));

    return tabs;
  }
}
