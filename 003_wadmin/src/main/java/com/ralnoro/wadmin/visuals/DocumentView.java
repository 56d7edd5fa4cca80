package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * The Document custom view class
 * 
 * The view contains a general tab, a document detail tab, an extended
 * attributes tab and a generic general properties tab.
 * 
 */
public class DocumentView extends WorkspaceOMAView {

    /** Resource bundle */
    private static WAdminResource bundle = new WAdminResource(DocumentView.class);

    /**
     * Creates a tabbed dialog to display tabs.
     * 
     * @return A <b>WAPropertyTabGroup</b> object.
     */
    public WAPropertyTabGroup createView() {
        super.createView();

        WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();

        tabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
                new WAGeneralPropertyTab(m_metadata,
                        bundle.getString("Group.GeneralNote.txt"), false, false, true,
                        true));
        tabGroup.addTab(bundle.getString("WADocumentDetailTab.Title.txt"),
                new WADocumentDetailTab(m_metadata));
        tabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
                new WAExtAttrPropertyTab(m_metadata));
        tabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                new WsGenericGeneralPropertyTab(m_metadata));

        return tabGroup;
    }

}
