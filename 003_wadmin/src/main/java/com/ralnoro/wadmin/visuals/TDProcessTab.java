/*
 * Builds a wizard page with three mutually exclusive radio choices, keyed NoJob, NewJob and
 * ExistJob in the bundle, above an initially empty list in a scroll pane. The constructor reads
 * the page header from the class's bundle and then lays out the controls in _initialize. Data
 * exchange and validation both accept unconditionally, so no choice made here is written back to
 * the wizard, and cleanup only drops the component references.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class TDProcessTab extends WsDescriptionWizardTab {
    /**
     * Shared by all instances and filled by the static initializer when the class loads, so it is
     * ready before the constructor's super call reads the header text.
     */
    private static WAdminResource m_bundle;
    private JRadioButton m_nojob;
    private JRadioButton m_newjob;
    private JRadioButton m_existjob;
    private JPanel m_listPanel;
    private DefaultListModel m_listModel;
    private JList m_list;

    public TDProcessTab() {
        super(TDProcessTab.m_bundle.getString("TDProcessTab.Top.txt"));
        this._initialize();
    }

    @Override
    public void saveSettingsAndCleanUp() {
        // After cleanup every control reference is null and _initialize is not rerun, so the page
        // cannot be shown again.
        this.m_nojob = null;
        this.m_newjob = null;
        this.m_existjob = null;
        this.m_listPanel = null;
        this.m_listModel = null;
        this.m_list = null;
    }

    public void _initialize() {
        this.setLayout(new GridBagLayout());
        // The group keeps at most one button selected; only m_nojob is created with true, so it is
        // the starting choice.
        final ButtonGroup group1 = new ButtonGroup();
        (this.m_nojob = new JRadioButton(TDProcessTab.m_bundle.getString("TDProcessTab.NoJob.txt"), true)).setToolTipText(TDProcessTab.m_bundle.getString("TDProcessTab.NoJob.ToolTip.txt"));
        (this.m_newjob = new JRadioButton(TDProcessTab.m_bundle.getString("TDProcessTab.NewJob.txt"), false)).setToolTipText(TDProcessTab.m_bundle.getString("TDProcessTab.NewJob.ToolTip.txt"));
        (this.m_existjob = new JRadioButton(TDProcessTab.m_bundle.getString("TDProcessTab.ExistJob.txt"), false)).setToolTipText(TDProcessTab.m_bundle.getString("TDProcessTab.ExistJob.ToolTip.txt"));
        group1.add(this.m_nojob);
        group1.add(this.m_newjob);
        group1.add(this.m_existjob);
        (this.m_listPanel = new JPanel()).setLayout(new BorderLayout());
        this.m_listModel = new DefaultListModel();
        this.m_list = new JList(this.m_listModel);
        // The model has no entries yet, so index 0 matches no row and the list starts with nothing
        // selected.
        this.m_list.setSelectedIndex(0);
        final JScrollPane scrollPane = new JScrollPane(this.m_list);
        this.m_listPanel.add(scrollPane, "Center");
        // With weighty 0 in the constraints below, this preferred size is what fixes the list's
        // height.
        this.m_listPanel.setPreferredSize(new Dimension(100, 100));
        // Rows 0 to 2 each span three columns and stretch only horizontally; weighty 0 keeps extra
        // height away from them.
        this.add(this.m_nojob, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 3, 5), 0, 0));
        this.add(this.m_newjob, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 3, 5), 0, 0));
        this.add(this.m_existjob, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 3, 5), 0, 0));
        // The list panel starts at row 3 and spans two rows; its left inset of 25 against the
        // buttons' 6 indents it beneath them.
        this.add(this.m_listPanel, new GridBagConstraints(0, 3, 3, 2, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 25, 6, 5), 0, 0));
    }

    /**
     * Returns true in both directions without reading or writing any control.
     */
    public boolean doDataExchange(final boolean b) throws MdException {
        return true;
    }

    @Override
    public boolean validateData() {
        return true;
    }

    static {
        TDProcessTab.m_bundle = new WAdminResource(TDProcessTab.class);
    }
}
