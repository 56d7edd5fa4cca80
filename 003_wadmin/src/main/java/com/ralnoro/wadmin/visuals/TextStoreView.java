package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * This class is used by the metadata builder to create text store views
 */
public class TextStoreView extends WorkspaceOMAView {

	/**
	* Resource Bundle
	*/
	private static WAdminResource bundle = new WAdminResource(TextStoreView.class);

    /**
     * Create the view
     *
     * @return view -- the property tab group of the view
     */
    @Override
	public WAPropertyTabGroup createView() {

    	WAPropertyTabGroup pGroup;

        // The group built by the superclass is not returned; this method returns its own group.
        super.createView();

        pGroup = new WAPropertyTabGroup();

		/* Create Properties */
        pGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata, bundle.getString("Group.GeneralNote.txt"),
				false, false, true, true));
        // Tabs are added in this order: general, notes, extended attributes, then the generic
        // admin tab.
        pGroup.addTab(bundle.getString("WANotesDetailTab.Title.txt"), new WANotesDetailTab(m_metadata));
        pGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
        //add the generic general (admin) tab
        pGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));

        return pGroup;

    }
}
