/*
 * Supplies a workspace frame view for job status: its main panel is a JobStatusPanel built with
 * true and kept in a field, and its title and icon come from the class bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractView;

import javax.swing.Icon;

public class JobStatusView extends WsAbstractView {
    /**
     * The frame title and icon are looked up in a bundle keyed by this class.
     */
    private static WAdminResource bundle = new WAdminResource(JobStatusView.class);
    protected JobStatusPanel m_jobStatusPanel;

    @Override
    protected WAPanel createMainPanel() {
        this.m_jobStatusPanel = new JobStatusPanel(true);
        return this.m_jobStatusPanel;
    }

    @Override
    protected String getFrameTitle() {
        return bundle.getString("JobStatusPanel.Title.txt");
    }

    @Override
    protected Icon getFrameIcon() {
        return bundle.getImageIcon("JobStatusView.JobStatusIcon.image");
    }

    /**
     * The frame's buttons panel is hidden for this view.
     */
    @Override
    protected boolean shouldFrameButtonsPanelBeVisible() {
        return false;
    }
}
