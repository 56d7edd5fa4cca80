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
	* Cached class used to locate the resource bundle
	*/
	static Class textStoreViewClass;

	/**
	* Resource Bundle
	*/
	private static WAdminResource bundle = new WAdminResource(textStoreViewClass == null ?
	        (textStoreViewClass = classForName("com.ralnoro.wadmin.visuals.TextStoreView"))
	        : textStoreViewClass);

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

    /**
     * Wraps the checked exception so the call can be used in the static bundle initializer; if the
     * class is absent, class initialization fails.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
