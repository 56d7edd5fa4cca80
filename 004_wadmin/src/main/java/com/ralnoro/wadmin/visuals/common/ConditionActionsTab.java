/*
 * Lets the user choose, for each step outcome in CONDITIONS, one action from ACTIONS, through one
 * label and combo box per row. moveDataToView turns the step's condition-to-action map into combo
 * selections, and moveDataToStore builds a new map from the selections and writes it back only
 * when it differs. Combo i always belongs to CONDITIONS[i], and item j of every combo holds
 * ACTIONS[j].
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;

/**
 * The Status Handling tab of a step: what the job does when the step ends with warnings or with
 * errors, go on with the next step or stop.
 */
public class ConditionActionsTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(ConditionActionsTab.class);

    /** Condition: the step ended with warnings. */
    public static final String CONDITION_WARNINGS = "Warnings";
    /** Condition: the step ended with errors. */
    public static final String CONDITION_ERRORS = "Errors";
    /** Action: go on with the next step. */
    public static final String ACTION_CONTINUE = "Continue";
    /** Action: stop the job. */
    public static final String ACTION_ABORT = "Abort";

    /**
     * Order matters: row i edits CONDITIONS[i], and moveDataToView's index 1 means ACTIONS[1],
     * Abort, so reordering either array changes what is shown and stored.
     */
    private static final String[] CONDITIONS = {CONDITION_WARNINGS, CONDITION_ERRORS};
    private static final String[] ACTIONS = {ACTION_CONTINUE, ACTION_ABORT};

    private final ITransform m_transform;
    private final WAComboBox[] m_aCombos = new WAComboBox[CONDITIONS.length];

    /**
     * @param transform the step
     */
    public ConditionActionsTab(ITransform transform) {
        m_transform = transform;
        setName(bundle.getString("ConditionActionsTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("status_handling_tab");
        setLayout(new GridBagLayout());
        for (int i = 0; i < CONDITIONS.length; i++) {
            m_aCombos[i] = new WAComboBox();
            for (int j = 0; j < ACTIONS.length; j++)
                m_aCombos[i].addItem(new DisplayableItem<String>(
                    bundle.getString("ConditionActionsTab.Action." + ACTIONS[j] + ".txt"), ACTIONS[j]));
            JLabel lbl = new JLabel(bundle.getString("ConditionActionsTab.Condition." + CONDITIONS[i] + ".txt"));
            lbl.setLabelFor(m_aCombos[i]);
            // Rows after the first get a 5-pixel top inset; the combo in the same row also gets 10
            // pixels on its left.
            add(lbl, new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(i == 0 ? 0 : 5, 0, 0, 0), 0, 0));
            add(m_aCombos[i], new GridBagConstraints(1, i, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(i == 0 ? 0 : 5, 10, 0, 0), 0, 0));
            listenForDataChangesTo(m_aCombos[i]);
        }
        // This empty label spans both columns with weights 1, 1 and takes all spare space, keeping
        // the rows packed at the top left.
        add(new JLabel(), new GridBagConstraints(0, CONDITIONS.length, 2, 1, 1, 1, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void moveDataToView() {
        Map mapActions = m_transform.getConditionActions();
        // Selecting items from code would otherwise count as a user edit; the finally block turns
        // listening back on even if a selection throws.
        setListeningForChanges(false);
        try {
            for (int i = 0; i < CONDITIONS.length; i++) {
                Object action = (mapActions == null) ? null : mapActions.get(CONDITIONS[i]);
                // Anything but "Abort" (no map, no entry, another value) shows Continue; e.g.
                // {Errors=Abort} selects Continue for warnings and Abort for errors.
                int iAction = ACTION_ABORT.equals(action) ? 1 : 0;
                m_aCombos[i].setSelectedIndex(iAction);
            }
        } finally {
            setListeningForChanges(true);
        }
    }

    public void moveDataToStore() {
        Map mapActions = new LinkedHashMap();
        for (int i = 0; i < CONDITIONS.length; i++)
            mapActions.put(CONDITIONS[i], ((DisplayableItem) m_aCombos[i].getSelectedItem()).getObject());
        // Map equality ignores entry order; a stored map lacking a condition differs, so it is
        // rewritten with both conditions named.
        if (!mapActions.equals(m_transform.getConditionActions()))
            m_transform.setConditionActions(mapActions);
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        for (int i = 0; i < m_aCombos.length; i++)
            m_aCombos[i].setEnabled(bEditable);
    }
}
