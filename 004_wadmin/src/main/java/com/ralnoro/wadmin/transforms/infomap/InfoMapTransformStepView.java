package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Default view for editing an existing info map transform step.
 */
public class InfoMapTransformStepView extends WorkspaceOMAView
{

   /** resource bundle */
   private WAdminResource bundle = new WAdminResource(InfoMapTransformStepView.class);

   /** Constructor */
   public InfoMapTransformStepView()
   {
      super();
   }


   /**
    * Creates the tab group for the INFOMAP transform view.
    */
   public WAPropertyTabGroup createView()
   {
      // The tab group the base class returns is ignored; this view builds and returns its own.
      super.createView();

      // Set up the property tabs.
      WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();

      // General Tab
      String tabTitle = bundle.getString("InfoMapTransformStepView.WAGeneralPropertyTab.Title.txt");
      WAGeneralPropertyTab genTab = new WAGeneralPropertyTab( m_metadata);
      tabGroup.addTab( tabTitle, genTab);

      // InfoMap Options Tab
      tabTitle = bundle.getString("InfoMapTransformStepView.InfoMapOptions.Title.txt");
      InfoMapOptionsPropertyTab inopt = new InfoMapOptionsPropertyTab( m_metadata);
      tabGroup.addTab( tabTitle, inopt);

      // ProcessSource
      tabTitle = bundle.getString("InfoMapTransformStepView.ProcessSourcePropertyTab.Title.txt");
      ProcessSourcePropertyTab processSrcL = new ProcessSourcePropertyTab( m_metadata, true);
      tabGroup.addTab( tabTitle, processSrcL);

      // Notes
      tabTitle = bundle.getString("InfoMapTransformStepView.WANotesPropertyTab.Title.txt");
      WANotesPropertyTab notesTab = new WANotesPropertyTab( m_metadata);
      tabGroup.addTab(tabTitle, notesTab);

      // Advanced tabs, only if they should be shown
      if ( getShouldShowAdvancedTabs())
      {
         // Advanced properties Tab
         tabTitle = bundle.getString("InfoMapTransformStepView.WsGenericGeneralPropertyTab.Title.txt");
         WsGenericGeneralPropertyTab advTab = new WsGenericGeneralPropertyTab( m_metadata);
         tabGroup.addTab(tabTitle, advTab);
         addAuthorizationTab(tabGroup, m_metadata);
      }

      return tabGroup;

   }

}
