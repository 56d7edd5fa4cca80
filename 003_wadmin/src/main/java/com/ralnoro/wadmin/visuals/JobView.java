/*
 * Builds the property sheet for a job as a tab group of eight tabs in a fixed order: general,
 * process source, pre/post source, code conditions, options, notes, extended attributes and a
 * generic general tab, each built on the view's m_metadata.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

public class JobView extends WorkspaceOMAView
{
    private static WAdminResource bundle = new WAdminResource(JobView.class);
    public JobView()
    {
    }

    public WAPropertyTabGroup createView()
    {
        // Plugin names given to CodeConditionPropertyTab as one list, in this order.
        List vConditionPlugins = new ArrayList();
        vConditionPlugins.add("CodeActionCombo1");
        vConditionPlugins.add("CodeActionCombo2");
        vConditionPlugins.add("CodeActionCombo3");
        vConditionPlugins.add("CodeActionCombo12");
        vConditionPlugins.add("CodeActionCombo13");
        // The group returned by the inherited createView is not kept; only the job group built
        // below is returned.
        super.createView();
        WAPropertyTabGroup jobTabGroup = new WAPropertyTabGroup();
        jobTabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata, bundle.getString("Job.GeneralNote.txt"), false, false, true, true));
        jobTabGroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "true", false, true));
        jobTabGroup.addTab(bundle.getString("PrePostSourcePropertyTab.Title.txt"), new PrePostSourcePropertyTab(m_metadata));
        jobTabGroup.addTab(bundle.getString("CodeConditionPropertyTab.title.txt"), new CodeConditionPropertyTab(m_metadata, vConditionPlugins));
        // The options tab takes its XML location from the resource bundle rather than a fixed
        // path.
        jobTabGroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab("Job", bundle.getString("Job.Options.XMLLocation.notrans"), m_metadata, "options_tab_job"));
        jobTabGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
        jobTabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
        jobTabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
        return jobTabGroup;
    }
}
