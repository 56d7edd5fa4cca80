/*
 * Builds the property sheet for a transformation as a group of six titled tabs, all bound to the
 * metadata object held by the base view. createView runs the base setup first, then adds the tabs
 * in a fixed order and returns a new group on each call.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 *   This class specifies types of tabs / panels that should be seen when the
 *   Transformation Property Sheet is displayed.
 */

public class TransformationView extends WorkspaceOMAView {

  private static WAdminResource bundle =
    new WAdminResource(PhysicalTableView.class);

  /**
   *   Creates Transformation property tabs, and returns the resulting set.
   */
  public WAPropertyTabGroup createView() {
    super.createView();

    WAPropertyTabGroup tabs = new WAPropertyTabGroup();

    tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
                new WAGeneralPropertyTab(m_metadata));


    // This tab and the loader options tab both cast m_metadata to Transformation, so createView
    // throws ClassCastException when the view holds any other metadata type.
    tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),
                new ProcessSourcePropertyTab((Transformation)m_metadata));

    tabs.addTab(bundle.getString("LoaderOptionsPropertyTab.title.txt"),
                new LoaderOptionsPropertyTab((Transformation)m_metadata));

    tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
                new WANotesPropertyTab(m_metadata));

    tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
                new WAExtAttrPropertyTab(m_metadata));

    tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                new WsGenericGeneralPropertyTab(m_metadata));
    // Each call builds new tab instances, so callers should not expect the same group object back
    // twice.
    return tabs;

  }

}
