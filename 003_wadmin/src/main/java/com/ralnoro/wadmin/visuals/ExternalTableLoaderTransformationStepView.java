/*
 * Builds the property tab group for an external table loader transformation step. createView first
 * runs the base view's setup. It then builds an ordered list of code-action labels and hands it to
 * the code condition tab, then adds nine tabs in a fixed order, each titled from the shared
 * bundle. The mappings tab casts the step's metadata to TransformationStep, so this view needs
 * metadata of that type.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

public class ExternalTableLoaderTransformationStepView extends WorkspaceOMAView
{
  /**
   * The bundle is loaded for ExternalTableView, not this class, so every key below must exist in
   * ExternalTableView's resources.
   */
  private static WAdminResource bundle = new WAdminResource(ExternalTableView.class);
  
  /*
   * Builds the property tabs, with a custom list of code actions
   * for the code condition tab.
   */
  public WAPropertyTabGroup createView()
  {
    // The base setup runs first and its return value is discarded; this method returns its own tab
    // group instead.
    super.createView();

    List list = new ArrayList();// defines the valid codeaction for this model.
    // The labels go in as Combo4 through Combo8, then Combo1 through Combo3, and the code
    // condition tab receives them in that order, so reordering these lines changes the list it
    // gets.
    list.add(bundle.getString( "ExternalTableLoaderTransformationStepView.CodeActionCombo4.notrans" ));
    list.add(bundle.getString( "ExternalTableLoaderTransformationStepView.CodeActionCombo5.notrans" ));
    list.add(bundle.getString( "ExternalTableLoaderTransformationStepView.CodeActionCombo6.notrans" ));
    list.add(bundle.getString( "ExternalTableLoaderTransformationStepView.CodeActionCombo7.notrans" ));
    list.add(bundle.getString( "ExternalTableLoaderTransformationStepView.CodeActionCombo8.notrans" ));
    list.add(bundle.getString( "ExternalTableLoaderTransformationStepView.CodeActionCombo1.notrans" ));
    list.add(bundle.getString( "ExternalTableLoaderTransformationStepView.CodeActionCombo2.notrans" ));
    list.add(bundle.getString( "ExternalTableLoaderTransformationStepView.CodeActionCombo3.notrans" ));

    WAPropertyTabGroup tabgroup = new WAPropertyTabGroup();       
    tabgroup.addTab( bundle.getString( "WAGeneralPropertyTab.Title.txt" ),
                     new WAGeneralPropertyTab( m_metadata ));
    // The load technique tab reuses the SASLoader tab class under a title key of its own.
    tabgroup.addTab( bundle.getString( "ExternalTableLoaderLoadTechniquePropertyTab.Title.txt" ),
                     new SASLoaderLoadTechniquePropertyTab( m_metadata ));
    tabgroup.addTab( bundle.getString( "ProcessSourcePropertyTab.Title.txt" ),
                     new ProcessSourcePropertyTab( m_metadata, true, "Hide", false, true ));
    // The cast throws ClassCastException if the metadata is not a TransformationStep.
    tabgroup.addTab( bundle.getString( "MappingsPropertyTab.Title.txt" ),
                     new MappingsPropertyTab(( TransformationStep )m_metadata, 5 ));
    tabgroup.addTab( bundle.getString( "CodeConditionPropertyTab.title.txt" ),
                     new CodeConditionPropertyTab(m_metadata, list));
    // Here the options tab gets a type name, a template file name and an option key, where the
    // plain external table step view passes only the metadata.
    tabgroup.addTab( bundle.getString( "OptionsPropertyTab.title.txt" ),
                     new OptionsPropertyTab( "SASLoader",
                                             "Options_SASLoader_Template.xml",
                                             m_metadata,
                                             "options_tab_loader"));
    tabgroup.addTab( bundle.getString( "WANotesPropertyTab.Title.txt" ),
                     new WANotesPropertyTab( m_metadata ));
    tabgroup.addTab( bundle.getString( "WAExtAttrPropertyTab.Title.txt" ),
                     new WAExtAttrPropertyTab( m_metadata ));
    tabgroup.addTab( bundle.getString( "WsGenericGeneralPropertyTab.Title.txt" ),
        				 new WsGenericGeneralPropertyTab( m_metadata ));

    // The caller gets the tabs in the order added, with the generic general tab last.
    return tabgroup;
  }
}
