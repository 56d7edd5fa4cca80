/*
 * Builds the property tabs for an external table transformation step: after base setup it adds
 * seven tabs in a fixed order, titled from this class's own bundle, and unlike the loader step
 * view it has no code condition or load technique tab.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class ExternalTableTransformationStepView extends WorkspaceOMAView
{
  /**
   * Keys are looked up under this class, so each title key below must exist in this class's
   * resources, not in ExternalTableView's.
   */
  private static WAdminResource bundle = new WAdminResource(ExternalTableTransformationStepView.class);

	public WAPropertyTabGroup createView()
	{
		super.createView();
	
		WAPropertyTabGroup tabgroup = new WAPropertyTabGroup();       						
		tabgroup.addTab( bundle.getString( "WAGeneralPropertyTab.Title.txt" ),
						 new WAGeneralPropertyTab( m_metadata ));
		tabgroup.addTab( bundle.getString( "ProcessSourcePropertyTab.Title.txt" ),
						 new ProcessSourcePropertyTab( m_metadata, true ));
		// The cast throws ClassCastException if the metadata is not a TransformationStep.
		tabgroup.addTab( bundle.getString( "MappingsPropertyTab.Title.txt" ),
						 new MappingsPropertyTab(( TransformationStep )m_metadata));
		tabgroup.addTab( bundle.getString( "OptionsPropertyTab.title.txt" ),
						 new OptionsPropertyTab(m_metadata));
		tabgroup.addTab( bundle.getString( "WANotesPropertyTab.Title.txt" ),
						 new WANotesPropertyTab( m_metadata ));
		tabgroup.addTab( bundle.getString( "WAExtAttrPropertyTab.Title.txt" ),
						 new WAExtAttrPropertyTab( m_metadata ));
		
		tabgroup.addTab( bundle.getString( "WsGenericGeneralPropertyTab.Title.txt" ),
				 new WsGenericGeneralPropertyTab( m_metadata ));
		 
	    return tabgroup;
	}
}
