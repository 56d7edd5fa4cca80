/*
 * Builds the property dialog for a file-reader step as seven tabs in a fixed order. Each tab gets
 * the metadata held by the inherited view, and each title comes from this class's bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class FileReaderTransformationStepView
  extends WorkspaceOMAView
{
  private static WAdminResource bundle = new WAdminResource(FileReaderTransformationStepView.class);
  
  public WAPropertyTabGroup createView() {
    // The inherited createView runs first, and the tab group it returns is not used; the method
    // returns only the group built here.
    super.createView();
    WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();
    
    tabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(this.m_metadata));
    
    tabGroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(this.m_metadata, true, "", false, true));
    
    // The cast requires m_metadata to be a TransformationStep; any other type throws
    // ClassCastException here.
    tabGroup.addTab(bundle.getString("ColumnMappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep)this.m_metadata, 3));
    
    tabGroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab(this.m_metadata));

    tabGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(this.m_metadata));
    
    tabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(this.m_metadata));

    tabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(this.m_metadata));
    

    return tabGroup;
  }
}
