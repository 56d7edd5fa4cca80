/*
 * Exercises a table's property tabs on a table reread from the repository that OtherJobsFixture
 * saved with columns NAME and AMOUNT. Tabs that take the same ColumnsTableModel2 see and edit the
 * same rows. The order the tests keep is to load tabs with doDataExchange(false), validate them,
 * write them back with doDataExchange(true), save the store and reread. columnsAndKeys builds a
 * two-tab group and loads only Columns, so the Keys tab loads the first time it is selected. The
 * last test checks on its own that a WATable passes a new model to its row header.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.wadmin.model.IndexTreeNode;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;

import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;

/**
 * Table structure in a table's properties: the Columns, Indexes, Keys, Physical Storage and
 * Extended Attributes tabs (sharing one column model, as the table's property view builds them);
 * an index added on the Indexes tab is saved with its column. Needs a display (the index tree is
 * a drop target).
 */
public class TableStructureGuiTest
{
    /**
     * Dialog texts gathered by this rule are appended to the validation message.
     */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    @Test
    public void indexAddedOnTheIndexesTabIsSavedWithItsColumn() throws Exception
    {
        // Each test passes its own prefix, so the library, tables and job it saves have names no
        // other test uses.
        OtherJobsFixture fx = new OtherJobsFixture("IDX");
        // A WorkspaceMenuSupport is created only when none exists yet, so later tests reuse the
        // first one.
        if (WorkspaceMenuSupport.getWorkspaceMenuSupport() == null)
            new WorkspaceMenuSupport(Workspace.getWorkspace());
        PhysicalTable table = (PhysicalTable) OtherJobsFixture.reread(fx.source.getFQID());
        // The one model is handed to the Columns, Indexes and Keys tabs, so the index tab picks
        // columns from the rows the Columns tab shows.
        ColumnsTableModel2 columns = new ColumnsTableModel2();
        WAPropertyTab[] tabs = { new TableColumnsPropertyTab2(table, columns), new WATableIndexPropertyTab(table, columns),
            new TableKeysPropertyTab(table, columns), new WAPhysicalStorageTab(table), new WAExtAttrPropertyTab(table) };
        // Every tab is loaded before any edit, so the later write-back starts from the stored
        // values.
        for (int i = 0; i < tabs.length; i++)
            tabs[i].doDataExchange(false);

        WATableIndexPanel indexes = ((WATableIndexPropertyTab) tabs[1]).m_pnlIndexes;
        IndexTree tree = indexes.getIndexTree();
        // stopEditing ends the in-place edit of the new index name before the node is renamed to
        // NAME directly.
        tree.addNewIndex();
        tree.stopEditing();
        // a simple index of a SAS table is named after its column
        ((IndexTreeNode) tree.getLastSelectedPathComponent()).setName("NAME");
        // Row 0 of the shared model holds the NAME column object, which becomes the index's only
        // column.
        tree.addColumns(Collections.singletonList(columns.getValueAt(0, ColumnsTableModel2.ACTUAL_COL)));
        // Every tab must validate before any is written back; the message names the failing tab
        // class.
        for (int i = 0; i < tabs.length; i++)
            assertEquals(tabs[i].getClass().getName() + " " + dialogs.getTexts(), true, tabs[i].validateData());
        for (int i = 0; i < tabs.length; i++)
            tabs[i].doDataExchange(true);
        // One store-wide save commits the changes of all the tabs together.
        table.getObjectStore().updatedMetadataAll();

        PhysicalTable saved = (PhysicalTable) OtherJobsFixture.reread(fx.source.getFQID());
        // The reread table must show exactly one index, named NAME, over the NAME column.
        assertEquals(1, saved.getIndexes().size());
        Index index = (Index) saved.getIndexes().get(0);
        assertEquals("NAME", index.getName());
        assertEquals("NAME", ((Column) index.getColumns().get(0)).getSASColumnName());
    }

    @Test
    public void lookingAtTheKeysTabChangesNothing() throws Exception
    {
        // Selecting the Keys tab loads it for the first time, and loading alone must not mark the
        // group as changed.
        WAPropertyTabGroup group = columnsAndKeys("KEY", new ColumnsTableModel2());
        group.getTabbedPane().setSelectedIndex(1);
        assertFalse(group.hasDataChanged());
    }

    @Test
    public void columnEditsOutliveTheFirstVisitToTheKeysTab() throws Exception
    {
        ColumnsTableModel2 columns = new ColumnsTableModel2();
        WAPropertyTabGroup group = columnsAndKeys("KEZ", columns);
        // The rename goes into the shared model before the Keys tab has loaded, so its first load
        // must not reset the model.
        columns.setValueAt("RENAMED", 0, ColumnsTableModel2.NAME_COL);
        group.getTabbedPane().setSelectedIndex(1);
        assertEquals("RENAMED", columns.getValueAt(0, ColumnsTableModel2.NAME_COL));
        assertTrue(group.getTab(0).hasDataChanged());
    }

    @Test
    public void aNewColumnInTheSortedColumnsTabLeavesTheOtherColumnsAlone() throws Exception
    {
        ColumnsTableModel2 columns = new ColumnsTableModel2();
        WAPropertyTabGroup group = columnsAndKeys("NEW", columns);
        // Sorting ascending by name shows AMOUNT in view row 0 and NAME in view row 1, so the two
        // selections insert next to different original rows.
        TableColumnsPanel2 panel = ((TableColumnsPropertyTab2) group.getTab(0)).m_pnlTable;
        Object name = columns.getValueAt(0, ColumnsTableModel2.ACTUAL_COL);
        Object amount = columns.getValueAt(1, ColumnsTableModel2.ACTUAL_COL);
        // by name: AMOUNT first; a new column after NAME, then one after AMOUNT
        panel.m_tblColumns.sort(new int[] {panel.m_tblColumns.convertColumnIndexToView(ColumnsTableModel2.NAME_COL)},
            new int[] {WsTable.ASCENDING});
        panel.m_tblColumns.selectRow(1);
        panel.createNewRow();
        panel.m_tblColumns.selectRow(0);
        panel.createNewRow();
        java.util.List actual = new java.util.ArrayList();
        for (int i = 0; i < columns.getRowCount(); i++)
            actual.add(columns.getValueAt(i, ColumnsTableModel2.ACTUAL_COL));
        // Four distinct, non-null column objects that include both originals mean the two inserts
        // under a sorted view neither replaced nor dropped an existing column.
        assertEquals(4, new java.util.HashSet(actual).size());
        assertFalse(actual.contains(null));
        assertTrue(actual.contains(name) && actual.contains(amount));
    }

    @Test
    public void aNewModelReachesTheRowHeader() throws Exception
    {
        // Putting the WATable in a JScrollPane gives it a row header whose view is a JTable, and a
        // listener on that header's model records events.
        WATable table = new WATable();
        JScrollPane pane = new JScrollPane(table);
        JFrame frame = new JFrame();
        frame.add(pane);
        frame.pack();
        final java.util.List events = new java.util.ArrayList();
        ((JTable) pane.getRowHeader().getView()).getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                events.add(e);
            }
        });
        // Exactly one event on the header's model is expected for one setModel call on the main
        // table.
        table.setModel(new DefaultTableModel(5, 2));
        frame.dispose();
        assertEquals(1, events.size());
    }

    /** The Columns and Keys tabs of a table, sharing the model as its property view has them; Columns loaded. */
    private static WAPropertyTabGroup columnsAndKeys(String sPrefix, ColumnsTableModel2 columns)
    {
        // Table names use the caller's prefix, so each test reads its own source table.
        OtherJobsFixture fx = new OtherJobsFixture(sPrefix);
        if (WorkspaceMenuSupport.getWorkspaceMenuSupport() == null)
            new WorkspaceMenuSupport(Workspace.getWorkspace());
        PhysicalTable table = (PhysicalTable) OtherJobsFixture.reread(fx.source.getFQID());
        WAPropertyTabGroup group = new WAPropertyTabGroup();
        group.addTab("Columns", new TableColumnsPropertyTab2(table, columns));
        group.addTab("Keys", new TableKeysPropertyTab(table, columns));
        // The tabbed pane is built before loadSelectedTab, which loads only the selected Columns
        // tab and leaves Keys unloaded.
        group.getTabbedPane();
        group.loadSelectedTab();
        return group;
    }
}
