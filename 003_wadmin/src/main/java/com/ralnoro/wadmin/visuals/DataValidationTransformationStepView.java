/*
 * Builds the property tabs for a data-validation transformation step: general details, one
 * DataValidationPropertyTab for each of the Invalid, Missing, Duplicate and Custom rule types,
 * then code condition, process source, mappings, options, notes, extended attributes and generic
 * general tabs, in that order. The type strings are the same ones DataValidationTableViewer
 * matches to pick edit panels and resource keys.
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

public class DataValidationTransformationStepView extends WorkspaceOMAView
{
  private static WAdminResource bundle = new WAdminResource(DataValidationTransformationStepView.class);

  public DataValidationTransformationStepView()
  {
  }

  public WAPropertyTabGroup createView()
  {
    WAPropertyTabGroup tabgroup = new WAPropertyTabGroup();

    // This one-entry list of localized text is handed to the code condition tab.
    List v = new ArrayList();
    v.add(bundle.getString("DataValidation.CodeCondition.notrans"));

    tabgroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
    // Each rule tab gets the same metadata object, with the rule type string as the second
    // argument.
    tabgroup.addTab(bundle.getString("DataValidation.InvalidTab.title.txt"), new DataValidationPropertyTab(m_metadata, "Invalid"));
    tabgroup.addTab(bundle.getString("DataValidation.MissingTab.title.txt"), new DataValidationPropertyTab(m_metadata, "Missing"));
    tabgroup.addTab(bundle.getString("DataValidation.DuplicateTab.title.txt"), new DataValidationPropertyTab(m_metadata, "Duplicate"));
    tabgroup.addTab(bundle.getString("DataValidation.CustomTab.title.txt"), new DataValidationPropertyTab(m_metadata, "Custom"));
    tabgroup.addTab(bundle.getString("CodeConditionPropertyTab.title.txt"), new CodeConditionPropertyTab(m_metadata, v));
    tabgroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata));
    // m_metadata must be a TransformationStep here, or the cast throws ClassCastException.
    tabgroup.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep) m_metadata));
    tabgroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab("DataValidation", "Options_DataValidation_Template.xml", m_metadata, "options_tab_validation"));
    tabgroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
    tabgroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
    tabgroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));

    return tabgroup;
  }

}
