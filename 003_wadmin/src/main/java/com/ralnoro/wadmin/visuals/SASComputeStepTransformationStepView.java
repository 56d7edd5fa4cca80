/*
 * Builds the property view for a SAS compute step transformation: createView runs the inherited
 * setup, discards its result, and returns a new group of five tabs, each bound to the inherited
 * m_metadata object and titled from a resource bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/***
 * Property view for the SAS compute step transformation.
 */

public class SASComputeStepTransformationStepView extends WorkspaceOMAView
{
	/**
	 * Tab title keys resolve against the resource bundle tied to PhysicalTableView.
	 */
	private static WAdminResource bundle = new WAdminResource( PhysicalTableView.class) ;

	/**
	 * Basic constructor.
	 */
	public SASComputeStepTransformationStepView()
	{
	}

	/**
	 * Creates the view.
	 *
	 *@return The created WAPropertyTabGroup.
	 */
	public WAPropertyTabGroup createView() {
		super.createView();

		WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();

		tabGroup.addTab( bundle.getString("WAGeneralPropertyTab.Title.txt"),new WAGeneralPropertyTab( m_metadata));

		// Unlike RootView, this view adds a process source tab second, between the general and
		// notes tabs.
		tabGroup.addTab( bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab( m_metadata, false) );

		tabGroup.addTab( bundle.getString("WANotesPropertyTab.Title.txt"),new WANotesPropertyTab( m_metadata));

		tabGroup.addTab( bundle.getString("WAExtAttrPropertyTab.Title.txt"),new WAExtAttrPropertyTab( m_metadata));

		tabGroup.addTab( bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),new WsGenericGeneralPropertyTab( m_metadata));

		return tabGroup;
	}  
}
