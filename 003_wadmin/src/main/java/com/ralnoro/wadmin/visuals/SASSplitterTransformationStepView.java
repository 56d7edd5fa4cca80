/*
 * Builds the property window opened by SASSplitter.displayProperties. It calls the inherited
 * createView first, then puts eight tabs into a new tab group: general, row selection, process
 * source, mappings, options, notes, extended attributes and generic general. Each tab gets the
 * view's m_metadata, and the row-selection and mappings tabs cast it to TransformationStep.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class SASSplitterTransformationStepView  extends WorkspaceOMAView {

  /**
   * Created with PhysicalTableView.class rather than this class, so every tab title key is looked
   * up through that class.
   */
  private static WAdminResource bundle = new WAdminResource(
		  PhysicalTableView.class);

/**
 * createView
 * @return com.ralnoro.workspace.WAPropertyTabGroup
 */
public WAPropertyTabGroup createView() {

	super.createView();
	
	WAPropertyTabGroup tabgroup = new WAPropertyTabGroup();  // Setup UI
	
	tabgroup.addTab(
			bundle.getString("WAGeneralPropertyTab.Title.txt"),
			new WAGeneralPropertyTab(m_metadata));

	// Throws ClassCastException if the metadata shown is not a TransformationStep; the same cast
	// is made for the mappings tab.
	tabgroup.addTab(
			bundle.getString("Mapping.Tabgroup.RowSelection.txt"),
			new SASSplitterPropertyTab((TransformationStep)m_metadata));
	
	tabgroup.addTab(
	    	bundle.getString("ProcessSourcePropertyTab.Title.txt"),
		    new ProcessSourcePropertyTab(m_metadata, true, "Hide"));
	
	tabgroup.addTab(
	    	bundle.getString("MappingsPropertyTab.Title.txt"),
		    new MappingsPropertyTab((TransformationStep)m_metadata, 2));

	tabgroup.addTab(
	    	bundle.getString("OptionsPropertyTab.title.txt"),
	    	new OptionsPropertyTab(m_metadata));

	tabgroup.addTab(
	    	bundle.getString("WANotesPropertyTab.Title.txt"),
	    	new WANotesPropertyTab(m_metadata));

	tabgroup.addTab(
	    	bundle.getString("WAExtAttrPropertyTab.Title.txt"),
	    	new WAExtAttrPropertyTab(m_metadata));
	
	tabgroup.addTab(
	    	bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
	    	new WsGenericGeneralPropertyTab(m_metadata));

	return tabgroup;
   }

}
