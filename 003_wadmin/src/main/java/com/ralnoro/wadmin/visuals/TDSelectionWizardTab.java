/*
 * Builds a wizard page that lists table choices read from the class's bundle, with the first one
 * preselected. Validation always records "NEWTABLE" as the wizard's condition state, whichever
 * entry is selected, and data exchange does nothing.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class TDSelectionWizardTab extends WsDescriptionWizardTab { // a wizard page with a description at its top
    private static WAdminResource m_bundle;
    private TablePanel m_appPanel;
    private JList m_list;

    public TDSelectionWizardTab() {
        super(TDSelectionWizardTab.m_bundle.getString("TDSelectionWizardTab.Top.txt"));
        this._initialize();
    }

    @Override
    public void saveSettingsAndCleanUp() {
        this.m_appPanel = null;
        this.m_list = null;
    }

    @Override
    public boolean doDataExchange(final boolean b) throws MdException {
        return true;
    }

    public void _initialize() {
        final JSeparator separator = new JSeparator();
        // The count decides both array size and keys: with 3 the entries come from NewTable0.txt,
        // NewTable1.txt and NewTable2.txt; 0 gives an empty list, and a negative count throws
        // NegativeArraySizeException.
        final int int1 = TDSelectionWizardTab.m_bundle.getInt("TDSelectionWizardTab.numSelections.notrans");
        final String[] listData = new String[int1];
        for (int i = 0; i < int1; ++i) {
            listData[i] = new String(TDSelectionWizardTab.m_bundle.getString("TDSelectionWizardTab.NewTable" + String.valueOf(i) + ".txt"));
        }
        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        this.m_list = new JList(listData);
        this.m_list.setSelectedIndex(0);
        final JScrollPane scrollPane = new JScrollPane(this.m_list);
        panel.add(scrollPane, "Center");
        this.setLayout(new GridBagLayout());
        // Rows 0 and 2 hold no component and take no space; the list at row 3 has weighty 1.0, so
        // it takes the remaining height under the separator.
        this.add(separator, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 6, 5, 5), 0, 0));
        this.add(panel, new GridBagConstraints(0, 3, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 5), 0, 0));
    }

    @Override
    public boolean validateData() {
        this.setConditionState("NEWTABLE");
        return true;
    }

    /** Keeps the wizard's condition (the kind of new table) in its data "CONDITIONSTATE". */
    protected void setConditionState(final String state) {
        // The instanceof test is also false for a null ancestor, so outside a wizard dialog the
        // call does nothing.
        if (getTopLevelAncestor() instanceof com.ralnoro.workspace.WAWizardDialog)
            ((com.ralnoro.workspace.WAWizardDialog) getTopLevelAncestor()).replaceWizardData("CONDITIONSTATE", state);
    }

    static {
        TDSelectionWizardTab.m_bundle = new WAdminResource(TDSelectionWizardTab.class);
    }
}
