/*
 * Shows the columns of a table being created in a wizard and lets the user open an index editor
 * for it. Each data exchange reads the table from wizard data "TDNEWTABLE"; a load (false) hands
 * it to the embedded columns panel, and leaving in either direction writes the panel back with
 * doDataExchange(true). Going back records the columns not in the wizard's "TDNEWTABLECOLUMNS"
 * list, and the next load appends them to the table again. The index button rebuilds the table
 * from its store by name and id and shows it in a modal property dialog.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class TDReviewTab extends WsDescriptionWizardTab {
    private static WAdminResource m_bundle;
    /**
     * Null until the first data exchange, because the top-level ancestor is not known while the
     * constructor runs.
     */
    private WAWizardDialog m_parent;
    private JButton m_indexBtn;
    private PhysicalTable m_table;
    private LocalTableColumnsPanel2 m_tableColumnsPanel;
    private WAPanel m_holdPanel;
    /**
     * Null until onBack records the columns added on this page; the next load appends them to the
     * table.
     */
    private ArrayList m_newColumns;

    public TDReviewTab() {
        super(TDReviewTab.m_bundle.getString("TDReviewTab.Top.txt"));
        this.m_parent = null;
        this.m_newColumns = null;
        this._initialize();
    }

    @Override
    public void saveSettingsAndCleanUp() {
        // The nested panels are cleaned while their references still exist; the fields are nulled
        // afterwards.
        this.m_tableColumnsPanel.saveSettingsAndCleanUp();
        this.m_holdPanel.saveSettingsAndCleanUp();
        this.m_parent = null;
        this.m_indexBtn = null;
        this.m_table = null;
        this.m_tableColumnsPanel = null;
        this.m_holdPanel = null;
        this.m_newColumns = null;
    }

    @Override
    public boolean doDataExchange(final boolean b) throws MdException {
        if (this.m_parent == null) {
            // The cast assumes the page sits in a WAWizardDialog; any other top-level ancestor
            // throws ClassCastException.
            this.m_parent = (WAWizardDialog)this.getTopLevelAncestor();
        }
        // Re-read on every exchange, whichever the direction, so the page always works on the
        // table currently stored under "TDNEWTABLE".
        this.m_table = (PhysicalTable)this.m_parent.getWizardData("TDNEWTABLE");
        // Only a load (false) refills the panel; a save (true) just refreshes m_table.
        if (!b) {
            if (this.m_newColumns != null) {
                // Example: columns C and D added here, then Back, then Next again, appends C and D
                // to the table's column list.
                this.m_table.getColumns().addAll(this.m_newColumns);
            }
            this.m_tableColumnsPanel.setStorePopulated(false);
            this.m_tableColumnsPanel.setMetadataTable(this.m_table);
            this.m_tableColumnsPanel.doDataExchange(b);
        }
        return true;
    }

    @Override
    public boolean validateData() {
        // With no rows the user is asked whether to continue; declining keeps the wizard on this
        // page, and accepting still runs the panel's own checks.
        if (this.m_tableColumnsPanel.m_mdlColumns.getRowCount() == 0) {
            if (!MessageUtil.OkToContinue(TDReviewTab.m_bundle.getString("TDReviewTab.NoColumns.msg.txt"), TDReviewTab.m_bundle.getString("TDReviewTab.NoColumns.Title.txt"))) {
                return false;
            }
        }
        return this.m_tableColumnsPanel.validateData();
    }

    @Override
    public void onNext() {
        // A metadata error is only reported, and the cursor is reset to null either way.
        this.m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // Writing the panel back into the table first keeps edits made on this page when the
            // wizard moves on.
            this.m_tableColumnsPanel.doDataExchange(true);
        }
        catch (MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        }
        this.m_parent.setCursor(null);
    }

    @Override
    public void onBack() {
        this.m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            this.m_tableColumnsPanel.doDataExchange(true);
        }
        catch (MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        }
        // Stays null when getColumns fails, which sends the code to the else branch and clears
        // m_newColumns.
        AssociationList columns = null;
        try {
            columns = this.m_table.getColumns();
        }
        catch (MdException exc2) {
            MessageUtil.displayMetadataExceptionMessage(exc2, "Accessing");
        }
        // Keep only the columns added on this page so they can be re-added later
        if (columns != null) {
            // Example: the table has A, B and C and the stored list holds A and B, so m_newColumns
            // becomes [C]; without a stored list all current columns are kept.
            final ArrayList list = (ArrayList)this.m_parent.getWizardData("TDNEWTABLECOLUMNS");
            if (list != null) {
                columns.removeAll(list);
            }
            this.m_newColumns = new ArrayList(columns);
        }
        else {
            this.m_newColumns = null;
        }
        this.m_parent.setCursor(null);
    }

    private void _initialize() {
        this.setLayout(new GridBagLayout());
        this.m_holdPanel = new WAPanel();
        this.m_holdPanel.setBorder(BorderFactory.createTitledBorder(TDReviewTab.m_bundle.getString("TDReviewTab.Col.txt")));
        this.m_holdPanel.setLayout(new GridBagLayout());
        // This subclass disables the two impact-analysis actions the base panel offers.
        this.m_tableColumnsPanel = new LocalTableColumnsPanel2(this);
        this.m_holdPanel.add(this.m_tableColumnsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The weights of 1.0 on both axes let the column area take all space the button row does
        // not use.
        this.m_holdPanel.setPreferredSize(new Dimension(200, 100));
        this.add(this.m_holdPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.m_indexBtn = new JButton(TDReviewTab.m_bundle.getString("TDReviewTab.Index.txt"));
        this.m_indexBtn.setMnemonic(TDReviewTab.m_bundle.getString("TDReviewTab.Index.mnem").charAt(0));
        this.m_indexBtn.setToolTipText(TDReviewTab.m_bundle.getString("TDReviewTab.Index.Tooltip.txt"));
        this.m_indexBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                // A separate store object is created from the table's store for the dialog's
                // table.
                final MdObjectStore store = MdObjectFactory.createObjectStore(TDReviewTab.this.m_table.getObjectStore());
                final WAPropertyDialog waPropertyDialog = new WAPropertyDialog(Workspace.getWorkspace(), TDReviewTab.m_bundle.getString("TDReviewTab.Index.nomnem.txt"), true);
                try {
                    // Panel edits are written to m_table before the table is reopened; a failure
                    // is only reported and the dialog still opens.
                    TDReviewTab.this.m_tableColumnsPanel.doDataExchange(true);
                }
                catch (MdException exc) {
                    MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
                }
                // The dialog's table is a new PhysicalTable object built from the store with
                // m_table's name and id, not the m_table instance.
                final PhysicalTable table = (PhysicalTable)MdObjectFactory.createComplexMetadataObject(store, null, TDReviewTab.this.m_table.getName(), "PhysicalTable", TDReviewTab.this.m_table.getId(), null);
                final ColumnsTableModel2 tableModel = new ColumnsTableModel2();
                tableModel.setMetadataTable(table);
                waPropertyDialog.setMetadataObject(table);
                waPropertyDialog.setResizable(true);
                waPropertyDialog.setMainPanel(new WATableIndexPropertyTab(table, tableModel));
                // The dialog was created modal (true), so this call blocks until the user closes
                // it.
                waPropertyDialog.show();
            }
        });
        // The button keeps its own size at the right of row 1.
        this.add(this.m_indexBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    }

    static {
        TDReviewTab.m_bundle = new WAdminResource(TDReviewTab.class);
    }

    /**
     * Columns panel variant used only by this tab; it holds the owning tab passed at construction.
     */
    protected static class LocalTableColumnsPanel2 extends TableColumnsPanel2
    {
        private final TDReviewTab tab;

        protected LocalTableColumnsPanel2(final TDReviewTab tdReviewTab) {
            this.tab = tdReviewTab;
        }

        @Override
        protected void updateActions() {
            super.updateActions();
            // Set after the base recomputes its actions, so these two stay disabled whatever the
            // base enabled.
            m_actImpactAnalysis.setEnabled(false);
            m_actReverseImpactAnalysis.setEnabled(false);
        }
    }
}
