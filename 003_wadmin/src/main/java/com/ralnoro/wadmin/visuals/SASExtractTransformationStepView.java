/*
 * Builds the tabbed property view for a SAS extract transformation step. After calling the
 * superclass, it adds tabs for general data, the where expression, process source, column
 * mappings, options, notes, extended attributes and generic general data, in that order. Each tab
 * gets the view's metadata object, and the mappings tab casts it to a TransformationStep.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class SASExtractTransformationStepView extends WorkspaceOMAView {
	
	private static WAdminResource bundle = new WAdminResource(SASExtractTransformationStepView.class);

	/**
	 * Return a property tab group initialized based on information in the view.
	 * @return WAPropertyTabGroup A set of properties.
	 */
	public WAPropertyTabGroup createView() {
		
	    // Runs the superclass's view setup before the tabs are built from m_metadata.
	    super.createView();

		WAPropertyTabGroup wtg = new WAPropertyTabGroup();

		wtg.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
		
		ExpressionBuilderTab pt2 = new ExpressionBuilderTab(m_metadata, false, true, true);
		// The help product and topic go to the where-expression tab that is shown under the
		// extract tab's title.
		pt2.setHelpProduct( "wdb" );
		pt2.setHelpTopic( "where_tab" ); //$NON-NLS-1$
		wtg.addTab(bundle.getString("SASExtractPropertyTab.Title.txt"), pt2);

	    ProcessSourcePropertyTab pt1 = new ProcessSourcePropertyTab(m_metadata);
	    wtg.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), pt1);
	    
	    wtg.addTab(bundle.getString("ColumnMappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep)m_metadata,  3));
	    // The options tab is driven by the SAS extract template file and opens the help topic for
	    // extract options.
	    wtg.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab("SASExtract", "Options_SASExtract_Template.xml", m_metadata, "options_tab_extract"));
	    wtg.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
	    wtg.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
		wtg.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),  new WsGenericGeneralPropertyTab(m_metadata));
	    return wtg;
	}

}
