/*
 * Builds the property sheet for a transformation step as a group of five titled tabs, all bound to
 * the metadata object held by the base view. createView runs the base setup first, then adds the
 * tabs in a fixed order and returns a new group with new tab instances on each call.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 *   This class specifies types of tabs / panels that should be seen when the
 *   Transformation Step Property Sheet is displayed.
 */

public class TransformationStepView extends WorkspaceOMAView {

  private static WAdminResource bundle =
    new WAdminResource(TransformationStepView.class);

  /**
   *   Creates Transformation property tabs, and returns the resulting set.
   */

  public WAPropertyTabGroup createView() {
    // Base setup runs before any tab is built from m_metadata.
    super.createView();

    WAPropertyTabGroup tabs = new WAPropertyTabGroup();

    tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
                new WAGeneralPropertyTab(m_metadata,
                  bundle.getString("Group.GeneralNote.txt")));


    // Unlike the transformation sheet, this passes a boolean and a string to the process source
    // tab, and the step sheet has no loader options tab.
    tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),
                new ProcessSourcePropertyTab(m_metadata, true, "Hide"));

    tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
                new WANotesPropertyTab(m_metadata));

    tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
                new WAExtAttrPropertyTab(m_metadata));

    tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                new WsGenericGeneralPropertyTab(m_metadata));
    return tabs;

  }

}
