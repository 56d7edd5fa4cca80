/*
 * Builds the property dialog for an Append step as a tab group. createView first runs the
 * inherited createView, then adds tabs in a fixed order: general, options, process source,
 * mappings, code condition, notes, extended attributes and generic general. The order of the
 * addTab calls is the order the tabs appear in. Each tab receives the step's metadata held in
 * m_metadata, and every tab title comes from the plugin resource bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.plugins.PluginResourceBundle;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;

public class AppendTransformationStepView extends WorkspaceOMAView
{
  private static PluginResourceBundle bundle =
      new PluginResourceBundle(AppendTransformationStepView.class);

  public AppendTransformationStepView ()
  {
  }

  public WAPropertyTabGroup createView()
  {
    super.createView();
    WAPropertyTabGroup tg = new WAPropertyTabGroup();

    tg.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
              new WAGeneralPropertyTab(m_metadata));

		// The options tab is built from the "Options_Append_Template.xml" template for the
		// "Append" transform; its help product and topic are set before the tab is added to the
		// group.
		OptionsPropertyTab options= new OptionsPropertyTab("Append",
				                                               "Options_Append_Template.xml" ,
				                                               m_metadata,
				                                               "options_append_tab");

		options.setHelpProduct("wdb");
    options.setHelpTopic("options_append_tab");
    tg.addTab(bundle.getString("OptionsPropertyTab.title.txt"),options);

    tg.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),
              new ProcessSourcePropertyTab(m_metadata,
                                           true));

    tg.addTab(bundle.getString("MappingsPropertyTab.Title.txt"),
              new MappingsPropertyTab((TransformationStep)m_metadata, "Append", true, false, false,
              false, true));
    ArrayList optTypes = new ArrayList();
    // This single option type is the only one passed to the code condition tab.
    optTypes.add("CodeActionCombo9");
    tg.addTab(bundle.getString("CodeConditionPropertyTab.title.txt"),
              new CodeConditionPropertyTab(m_metadata,
              optTypes, true));
    tg.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
              new WANotesPropertyTab(m_metadata));
    tg.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
              new WAExtAttrPropertyTab(m_metadata));
    tg.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
              new WsGenericGeneralPropertyTab(m_metadata));

    return tg;
  }
}
