package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Custom property page tabs for SAS User Exit Transformation Step.
 *
 * Includes the following Property Page Tabs: General, Process, Mappings, Options, Notes,
 * Extended Attributes, WorkSpace Metadata.
 *
 */
public class SASUserExitTransformationStepView extends WorkspaceOMAView {
    /**
     * Tab titles are read from the resource bundle tied to PhysicalTableView, not to this class,
     * so every title key used in createView must exist there.
     */
    private static WAdminResource bundle =
    new WAdminResource(PhysicalTableView.class);
    /**
     * Builds the property tabs in display order: General, Process, Mappings, Options, Notes,
     * Extended Attributes and WorkSpace Metadata.
     */
    public WAPropertyTabGroup createView() {
        // The parent view must be set up first, because m_metadata is read by every tab built
        // below.
        super.createView();
        // here is where we add the custom property page tabs
        WAPropertyTabGroup tabGroup= new WAPropertyTabGroup();
        // here we add the standard General Property Page Tab
        // we define the Tab title (displayed) and the Class Define for the General Tab
        tabGroup.addTab(bundle.getString ("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        // The Process tab is built ahead of addTab so that its help topic can be set before it is
        // shown.
        ProcessSourcePropertyTab processUserExitTab = new ProcessSourcePropertyTab(m_metadata, false);
        processUserExitTab.setHelpTopic("process_tab_user");
        // here we add the User Exit Process Property Page Tab
        // we define the Tab title (displayed) and the Class Define for the Process Tab
        tabGroup.addTab(bundle.getString ("ProcessSourcePropertyTab.Title.txt"), processUserExitTab);
		// here we add the General Mappings Property Page Tab
        // we define the Tab title (displayed) and the Class Define for the Mappings Tab
        tabGroup.addTab(bundle.getString ("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep) m_metadata, 6));
        // here we add the Options Property Page Tab
        // we define the Tab title (displayed) and the Class Define for the Options Tab
        tabGroup.addTab(bundle.getString ("OptionsPropertyTab.title.txt"), new OptionsPropertyTab(m_metadata));
        // here we add the Notes Property Page Tab
        // we define the Tab title (displayed) and the Class Define for the Notes Tab
        tabGroup.addTab(bundle.getString ("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab (m_metadata));
        // here we add the Extended Attributes Property Page Tab
        // we define the Tab title (displayed) and the Class Define for the Extended Attributes Tab
        tabGroup.addTab(bundle.getString ("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab (m_metadata));
        // here we add the WorkSpace Metadata Property Page Tab
        // we define the Tab title (displayed) and the Class Define for the WorkSpace Metadata Tab
        tabGroup.addTab(bundle.getString ("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
        // A fresh group is built on every call, and no tab is shared between calls.
        return tabGroup;
    }
}
