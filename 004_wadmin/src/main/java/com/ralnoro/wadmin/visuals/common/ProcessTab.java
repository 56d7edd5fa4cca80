/*
 * Shows and edits four settings of one ITransform: generated versus user-written code, inclusion
 * in the run, header and footer generation, and diagnostics collection. The constructor lays out
 * the controls and hands each one to listenForDataChangesTo. moveDataToView then fills the
 * controls from the transform, and moveDataToStore writes back only the values that differ from
 * it. setEditable switches every control on or off together.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Process tab of a step: whether the step's code is generated or written by the user (whose
 * code the Code tab then edits), whether the step runs with the job, whether its code gets the
 * standard header and footer, and whether it collects diagnostics.
 */
public class ProcessTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(ProcessTab.class);

    private final ITransform m_transform;
    /**
     * Kept so that moveDataToStore can tell whether the diagnostics box was offered; when false
     * the box stays hidden and its state is never written.
     */
    private final boolean m_bShowDiagnostics;
    private final JRadioButton m_rbGenerated = new JRadioButton(bundle.getString("ProcessTab.Generated.txt"));
    private final JRadioButton m_rbUserWritten = new JRadioButton(bundle.getString("ProcessTab.UserWritten.txt"));
    private final JCheckBox m_chkEnabled = new JCheckBox(bundle.getString("ProcessTab.IncludeInRun.txt"));
    private final JCheckBox m_chkHeaders = new JCheckBox(bundle.getString("ProcessTab.HeaderFooter.txt"));
    private final JCheckBox m_chkDiagnostics = new JCheckBox(bundle.getString("ProcessTab.Diagnostics.txt"));

    /**
     * @param transform the step
     * @param bAllowUserWrittenCode true if the user may replace the step's code with his own
     * @param bShowDiagnostics true to offer collecting diagnostics for the step
     */
    public ProcessTab(ITransform transform, boolean bAllowUserWrittenCode, boolean bShowDiagnostics) {
        m_transform = transform;
        m_bShowDiagnostics = bShowDiagnostics;
        setName(bundle.getString("ProcessTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("process_tab");

        // The group makes the two radio buttons exclusive, so selecting one clears the other.
        ButtonGroup group = new ButtonGroup();
        group.add(m_rbGenerated);
        group.add(m_rbUserWritten);
        // When user-written code is not allowed, the user can pick only Generated, although both
        // buttons stay in the group.
        m_rbUserWritten.setVisible(bAllowUserWrittenCode);
        m_chkDiagnostics.setVisible(bShowDiagnostics);

        JPanel pnlCode = new JPanel(new GridBagLayout());
        pnlCode.setBorder(BorderFactory.createTitledBorder(bundle.getString("ProcessTab.CodeGeneration.txt")));
        pnlCode.add(m_rbGenerated, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlCode.add(m_rbUserWritten, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        setLayout(new GridBagLayout());
        // A weight x of 1 with HORIZONTAL fill stretches the titled code panel across the tab's
        // width.
        add(pnlCode, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The 10-pixel top inset sets the checkboxes apart from the panel above; the rows below it
        // use 5.
        add(m_chkEnabled, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        add(m_chkHeaders, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(m_chkDiagnostics, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // An empty label with both weights at 1 and BOTH fill takes up the spare space, which
        // keeps the rows above pinned to the top.
        add(new JLabel(), new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        listenForDataChangesTo(m_rbGenerated);
        listenForDataChangesTo(m_rbUserWritten);
        listenForDataChangesTo(m_chkEnabled);
        listenForDataChangesTo(m_chkHeaders);
        listenForDataChangesTo(m_chkDiagnostics);
    }

    public void moveDataToView() {
        // Listening is off while the controls are filled, so these programmatic selections are not
        // taken for user edits; the finally turns it back on even if a getter throws.
        setListeningForChanges(false);
        try {
            // Both radio buttons are set from the one flag and only one of them is set to true, so
            // the group ends with exactly that choice selected; for example, false selects
            // Generated.
            m_rbUserWritten.setSelected(m_transform.isUsingUserWrittenCode());
            m_rbGenerated.setSelected(!m_transform.isUsingUserWrittenCode());
            m_chkEnabled.setSelected(m_transform.isCodeGenerationEnabled());
            m_chkHeaders.setSelected(m_transform.isGenerateDISHeaderAndFooters());
            m_chkDiagnostics.setSelected(m_transform.isCollectingDiagnostics());
        } finally {
            setListeningForChanges(true);
        }
    }

    public void moveDataToStore() {
        // Each setter runs only when the control differs from the transform, so an untouched
        // control causes no setter call.
        if (m_rbUserWritten.isSelected() != m_transform.isUsingUserWrittenCode())
            m_transform.setUseUserWrittenCode(m_rbUserWritten.isSelected());
        if (m_chkEnabled.isSelected() != m_transform.isCodeGenerationEnabled())
            m_transform.setCodeGenerationEnabled(m_chkEnabled.isSelected());
        if (m_chkHeaders.isSelected() != m_transform.isGenerateDISHeaderAndFooters())
            m_transform.setGenerateDISHeaderAndFooters(m_chkHeaders.isSelected());
        // Diagnostics are stored only when the box was shown, so the state of a hidden box cannot
        // overwrite the transform's setting.
        if (m_bShowDiagnostics && m_chkDiagnostics.isSelected() != m_transform.isCollectingDiagnostics())
            m_transform.setCollectDiagnostics(m_chkDiagnostics.isSelected());
    }

    public void setEditable(boolean bEditable) {
        // The inherited state is set first, then each control is enabled or disabled, including
        // the diagnostics box and the user-written button when they are hidden.
        super.setEditable(bEditable);
        m_rbGenerated.setEnabled(bEditable);
        m_rbUserWritten.setEnabled(bEditable);
        m_chkEnabled.setEnabled(bEditable);
        m_chkHeaders.setEnabled(bEditable);
        m_chkDiagnostics.setEnabled(bEditable);
    }
}
