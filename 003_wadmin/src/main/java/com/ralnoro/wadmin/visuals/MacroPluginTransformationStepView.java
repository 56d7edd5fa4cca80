/*
 * Builds the property tabs for a transformation step that runs a macro plugin. If the step's
 * transform role contains "Entity", the general, source, mappings, options and list-options tabs
 * are the entity-aware variants, with fixed flags passed in. Otherwise the standard tabs are used.
 * Both branches then add the same Notes, extended-attributes and generic advanced tabs, in that
 * order. All titles come from the PhysicalTableView-keyed bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class MacroPluginTransformationStepView extends WorkspaceOMAView {
   /**
    * The bundle is keyed to PhysicalTableView, so every key used here must exist in that bundle.
    */
   private static WAdminResource bundle = new WAdminResource(PhysicalTableView.class);
   
   /**
    * The help tag passed to both Options tab variants, so both branches open the same help topic.
    */
   private static String m_strMacroOptionsHelpTag = "options_tab_plugin";

   public WAPropertyTabGroup createView() {
      super.createView();
      WAPropertyTabGroup oTabGroup = new WAPropertyTabGroup();
      // A substring test, so any role containing "Entity", such as "EntityTransform", takes the
      // entity branch.
      if (((TransformationStep)this.m_metadata).getTransformRole().indexOf("Entity") > -1) {
         oTabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new MacroPluginTransformationStepView.cMacroUserPropertiesGeneralPropertyTab(this, this.m_metadata));
         oTabGroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(this.m_metadata, true, "", false, false, true));
         oTabGroup.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep)this.m_metadata, "EntityTransform", true, true, true, false, true));
         // In the entity branch, options come from MacroUserOptionsPropertyTab instead of
         // OptionsPropertyTab.
         oTabGroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new MacroUserOptionsPropertyTab(this.m_metadata, m_strMacroOptionsHelpTag));
         oTabGroup.addTab(bundle.getString("ListOptionsPropertyTab.title.txt"), new TransformEntityListOptionsPropertyTab(this.m_metadata));
      } else {
         oTabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(this.m_metadata));
         oTabGroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(this.m_metadata, true));
         oTabGroup.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep)this.m_metadata));
         oTabGroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab(this.m_metadata, (String)null, m_strMacroOptionsHelpTag));
         oTabGroup.addTab(bundle.getString("ListOptionsPropertyTab.title.txt"), new TransformListOptionsPropertyTab(this.m_metadata));
      }

      // These three tabs are added in every case, after the branch-specific ones.
      oTabGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(this.m_metadata));
      oTabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(this.m_metadata));
      oTabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(this.m_metadata));
      return oTabGroup;
   }

   /**
    * General tab used in the entity branch. It keeps the step as a TransformationStep, and loading
    * the view only delegates to WAGeneralPropertyTab.
    */
   public static class cMacroUserPropertiesGeneralPropertyTab extends WAGeneralPropertyTab {
      TransformationStep m_step;
      private final MacroPluginTransformationStepView outerView;

      public cMacroUserPropertiesGeneralPropertyTab(MacroPluginTransformationStepView outerView,CMetadata step) {
         super(step);
         this.outerView = outerView;
         m_step = (TransformationStep)step;
      }

      public void moveDataToView() throws MdException {
         super.moveDataToView();
      }
	}
}
