/*
 * Builds the property view for a group's metadata as a tab group with three tabs: general,
 * extended attributes and generic general. Each tab is given the inherited metadata object.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class GroupView extends WorkspaceOMAView
{
	/*--------------------------------------------------------------
	 * Resource bundle access data
	 *--------------------------------------------------------------*/
	private static WAdminResource bundle = 
			new WAdminResource(GroupView.class
			);

  /**
   * The superclass createView runs first, but its return value is not used. A new tab group is
   * returned instead, holding the tabs in the order they are added.
   */
  public WAPropertyTabGroup createView()
	{
		super.createView();
		
		WAPropertyTabGroup wtgTabs = new WAPropertyTabGroup();

		wtgTabs.addTab( bundle.getString("WAGeneralPropertyTab.Title.txt"), 
		                new WAGeneralPropertyTab(m_metadata,bundle.getString("Group.GeneralNote.txt")) );

		wtgTabs.addTab( bundle.getString("WAExtAttrPropertyTab.Title.txt"), 
		                new WAExtAttrPropertyTab(m_metadata) );

		wtgTabs.addTab( bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
		                new WsGenericGeneralPropertyTab(m_metadata) );

    return wtgTabs;
	}

}
