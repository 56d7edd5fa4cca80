/*
 * Builds the property window for the loader step. After the base createView runs, it collects
 * eight code-action labels from resources and then assembles a group of nine tabs, each bound to
 * m_metadata. The label list goes to the code condition tab, and the tabs appear in the order they
 * are added.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

public class SASLoaderTransformationStepView extends com.ralnoro.workspace.WorkspaceOMAView {
	/**
	 * Every lookup in this class goes through a bundle built for PhysicalTableView's class, so
	 * each key used below must resolve there.
	 */
	private static WAdminResource bundle = new WAdminResource(PhysicalTableView.class);
	
	public WAPropertyTabGroup createView() {
		
		// The group returned by the base call is not kept; this method returns the group it builds
		// itself.
		super.createView();
		
		// Labels are added in the order 4, 5, 6, 7, 8, 1, 2, 3, and the code condition tab
		// receives them in that order.
		List sasLoaderCustomActions = new ArrayList();
		sasLoaderCustomActions.add( bundle.getString( "SASLoaderTransformationStepView.CodeActionCombo4.notrans" ) );
		sasLoaderCustomActions.add( bundle.getString( "SASLoaderTransformationStepView.CodeActionCombo5.notrans" ) );
		sasLoaderCustomActions.add( bundle.getString( "SASLoaderTransformationStepView.CodeActionCombo6.notrans" ) );
		sasLoaderCustomActions.add( bundle.getString( "SASLoaderTransformationStepView.CodeActionCombo7.notrans" ) );
		sasLoaderCustomActions.add( bundle.getString( "SASLoaderTransformationStepView.CodeActionCombo8.notrans" ) );
		sasLoaderCustomActions.add( bundle.getString( "SASLoaderTransformationStepView.CodeActionCombo1.notrans" ) );
		sasLoaderCustomActions.add( bundle.getString( "SASLoaderTransformationStepView.CodeActionCombo2.notrans" ) );
		sasLoaderCustomActions.add( bundle.getString( "SASLoaderTransformationStepView.CodeActionCombo3.notrans" ) );
		 		
		WAPropertyTabGroup loadernodetabgroup = new WAPropertyTabGroup();
		 
		loadernodetabgroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
		loadernodetabgroup.addTab(bundle.getString("SASLoaderLoadTechniquePropertyTab.Title.txt"), new SASLoaderLoadTechniquePropertyTab(m_metadata));
		loadernodetabgroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata,true,"Hide",false,true));
		// The cast requires m_metadata to be a TransformationStep; any other type throws
		// ClassCastException while the view is being built.
		loadernodetabgroup.addTab( bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab( (TransformationStep)m_metadata, 5));
		loadernodetabgroup.addTab( bundle.getString("CodeConditionPropertyTab.title.txt"), new CodeConditionPropertyTab( m_metadata, sasLoaderCustomActions ) );
	    // The options tab is identified by the step name "SASLoader", its template file and the id
	    // "options_tab_loader".
	    loadernodetabgroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab("SASLoader", "Options_SASLoader_Template.xml", m_metadata, "options_tab_loader"));
		loadernodetabgroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
		loadernodetabgroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
		loadernodetabgroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));

	    return loadernodetabgroup;
	
	 }

} // end of class
