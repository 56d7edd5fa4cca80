package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property view for the sort step. SASSort.displayProperties opens it by fully qualified name, so
 * its name and package must stay in step with that string.
 */
public class SASSortTransformationStepView
  extends WorkspaceOMAView {

  //
  // Variables
  //
  private static WAdminResource bundle = new WAdminResource(SASSortTransformationStepView.class);

  //
  // Methods
  //

  // Build the property tabs for the sort transformation:
  //   General, Sort By, Process Source, Mappings, Options,
  //   Notes, Extended Attributes and Generic General
  //
  @Override
  public WAPropertyTabGroup createView() {

    // perform the standard view setup
    super.createView();

    // Create a TabGroup for general tabs
    WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();

    // General Tab
    tabGroup.addTab(
       bundle.getString("WAGeneralPropertyTab.Title.txt"),
       new WAGeneralPropertyTab(m_metadata));

    // Tabs appear in the order they are added. The Mappings tab below casts m_metadata to
    // TransformationStep, so this view fails with ClassCastException for metadata of any other
    // type.
    tabGroup.addTab(
       bundle.getString("SASSortByPropertyTab.title.txt"),
       new SASSortByPropertyTab(m_metadata));

    // Process Source Tab
    tabGroup.addTab(
       bundle.getString("ProcessSourcePropertyTab.Title.txt"),
       new ProcessSourcePropertyTab(m_metadata));

    // Mapping Tab
    tabGroup.addTab(
       bundle.getString("MappingsPropertyTab.Title.txt"),
       new MappingsPropertyTab((TransformationStep)m_metadata, 4));

    // Options Tab
    tabGroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"),
                    new OptionsPropertyTab("SASSort", "Options_SASSort_Template.xml",
                                            m_metadata, "options_sort_tab")
                    );

    // Notes Tab
    tabGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
                    new WANotesPropertyTab(m_metadata));

    // Extended Attributes Tab
    tabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
                    new WAExtAttrPropertyTab(m_metadata));

    // Generaized General Tab
    tabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                    new WsGenericGeneralPropertyTab(m_metadata));

    // return the tab group
    return tabGroup;

  }

}
