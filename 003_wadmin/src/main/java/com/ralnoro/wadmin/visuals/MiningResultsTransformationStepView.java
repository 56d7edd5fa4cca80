/*
 * Builds the property dialog for a mining results transformation step as a group of tabs that all
 * edit the same metadata. Several tabs cast m_metadata to TransformationStep, so this view works
 * only for such steps. Tabs appear in the order they are added.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class MiningResultsTransformationStepView extends WorkspaceOMAView
{
  /**
   * Resource bundle for this view.
   */
   private static WAdminResource bundle = new WAdminResource(MiningResultsTransformationStepView.class);

  /**
	 * Constructor.
	 */
	public MiningResultsTransformationStepView() {
		super();
	}

	/**
	 * Create the UI for this view
	 */
	public WAPropertyTabGroup createView() {
		// The base setup runs before any tab is built from m_metadata.
		super.createView();

		WAPropertyTabGroup group = new WAPropertyTabGroup();
		
		group.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
		// Mining result selection tab; its choice decides the sources and target remapping used by
		// the tabs after it.
		group.addTab(bundle.getString("MiningResultsPropertyTab.Title.txt"), new MiningResultsPropertyTab((TransformationStep)m_metadata));
		group.addTab(bundle.getString("MiningModelAttributesPropertyTab.Title.txt"), new MiningModelAttributesPropertyTab((TransformationStep)m_metadata));
        group.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata));
        group.addTab(bundle.getString("MiningResultsMappingsPropertyTab.Title.txt"), new MiningResultsMappingsPropertyTab((TransformationStep)m_metadata, 7));
        group.addTab(bundle.getString("TargetTableColumnsPropertyTab.Title.txt"), new TargetTableColumnsPropertyTab((TransformationStep)m_metadata));
        // Options come from the named XML template; the last argument is passed as the tab's help
        // key.
        group.addTab( bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab("MiningResults", "Options_MiningResults_Template.xml", m_metadata, "options_tab_mining_results") );
		group.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
		group.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
		// Generic general tab, added after the notes and extended attribute tabs, so it comes
		// last.
		group.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata)); // generic general tab
		
       return group;
	}
 
}
