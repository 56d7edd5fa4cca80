/*
 * Property view that shows a metadata object in two tabs: a general tab carrying a fixed note and
 * an extended attributes tab. The resource bundle is loaded once, when the class loads, through a
 * static helper.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

public class DFMatchView
    extends WorkspaceOMAView {
    private static WAdminResource bundle = loadResourceBundle();

    public DFMatchView() {
      super();
   }

    public WAPropertyTabGroup createView() {
        // The parent's createView still runs, but its result is discarded in favour of the new tab
        // group.
        super.createView();
        WAPropertyTabGroup someTabs = new WAPropertyTabGroup();
         
        someTabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
            new WAGeneralPropertyTab(m_metadata,  bundle.getString("DFMatch.GeneralNote.txt")));
        someTabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
            new WAExtAttrPropertyTab(m_metadata));
      
        return someTabs;
      } 

    private static WAdminResource loadResourceBundle() {
        return new WAdminResource(DFMatchView.class);
    }
//end class DFMatchView

}
