/*
 * Builds the property view for a metadata object as a group of three tabs (general with a note,
 * extended attributes, generic general). Each tab gets the m_metadata object inherited from the
 * base view, and each title comes from the class's resource bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class CMetadataView extends WorkspaceOMAView {

   private static WAdminResource bundle = new WAdminResource(CMetadataView.class);

   public CMetadataView()
   {
      super();
   }
   
   /**
    @exclude
    **/
   public WAPropertyTabGroup createView() {
      // The base view's own setup runs first, but the group it returns is discarded in favour of
      // the one built here.
      super.createView();

      WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();
      tabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), 
                              new WAGeneralPropertyTab(m_metadata, bundle.getString("Group.GeneralNote.txt")));
      tabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
      tabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
      return tabGroup;
   }
}
