/*
 * Drives the diagram-tab job editor end to end on a live Swing display. Each test builds
 * repository objects with WadminFixture, opens the job through AppViewFactory, and adds a Create
 * Table step by running the action of the canvas pop-up item that findItem locates. The tests
 * queue an empty task with invokeAndWait so that work already posted to the event thread has run
 * before nodes are looked up. Properties windows are closed by the polling timer of
 * cancelWhenShown, which each test arms before it opens a window.
 */
package com.ralnoro.wadmin.jobeditor.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.visuals.DesignerFixture;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.wadmin.visuals.common.ColumnsTableModel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;

/**
 * The newer job editor (run with a display): a job opened in its diagram tab, a transform of the newer model added from
 * the canvas menu (New Transformation, from the plug-ins), its node, property tabs and code, and
 * the job saved and opened again.
 */
public class DiagramTabGuiTest
{
    /** Message boxes are closed. */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    /**
     * The class literal makes the SQL Create Table plug-in a compile-time dependency of the test
     * class.
     */
    static final Class[] LOADED_BY_NAME = { com.ralnoro.wadmin.transforms.sql.createTable.CreateTableTransformPlugin.class };

    @Test
    public void addsATransformOfTheNewerModelToAJobOpenedInTheDiagramTab() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        Root lib = fx.library("Staging", "stage");
        Root customers = fx.table(lib, "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        Root job = fx.create("Copy customers", "Job");
        fx.save();

        // as the desktop opens a job: a window with the job's diagram tab
        DiagramTab tab = AppViewFactory.getInstance().showJobEditor(job.getFQID());
        assertNotNull(tab);
        JPopupMenu menu = tab.createCanvasPopupMenu();
        // The item is found by its text at any menu depth, so it is reached whether it sits on the
        // top level or under a submenu.
        JMenuItem item = findItem(menu, "Create Table");
        assertNotNull("New Transformation offers the SQL Create Table of the plug-ins", item);
        // The action is invoked directly instead of through doClick, so no visible menu or mouse
        // event is needed.
        item.getAction().actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));

        ITransform[] aSteps = tab.getDiagramPanel().getJobModel().getJob().getTransforms();
        // Exactly one transform, because the menu action added a single step to a job that started
        // empty.
        assertEquals(1, aSteps.length);
        IDataTransform step = (IDataTransform)aSteps[0];
        // The source is an ITable of the job model, obtained through the model's adapter from the
        // fixture's CUSTOMERS object.
        ITable source = (ITable)tab.getDiagramPanel().getJobModel().getOMRAdapter().acquireObjectUsingTemplate(customers);
        step.addDataSource(source);
        // invokeAndWait returns only after every task already queued on the event thread has run,
        // so updates posted for the new step and source are in place before findNodes.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });

        IDiagramNode[] aNodes = tab.getDiagramPanel().findNodes(step);
        assertEquals("the step has its node on the diagram", 1, aNodes.length);
        assertEquals("the source table too", 1, tab.getDiagramPanel().findNodes(source).length);
        IDiagramNodeAdapter adapter = aNodes[0].getAdapter();
        assertTrue("the adapter gives the step its ports", adapter.getInputPortDescriptions().length > 0 && adapter.getOutputPortDescriptions().length > 0);
        assertNotNull("and its details tab", adapter.getNodeDetailsPanel());

        String sCode = new CodeGenerationController(tab.getDiagramPanel().getJobModel().getJob()).getCompleteCode();
        // The library was created with libref stage, so the generated code must name
        // stage.customers; lower-casing makes the check ignore case, and the whole code is the
        // failure message.
        assertTrue(sCode, sCode.toLowerCase().contains("stage.customers"));

        // The step and source added above count as an unsaved edit, and a successful save must
        // clear that flag.
        assertTrue("an edit marks the tab changed, so closing asks to save", tab.hasDataChanged());
        assertTrue(tab.save());
        assertTrue("saved, it is unchanged", !tab.hasDataChanged());
        // A new DiagramTab reads the job again by its FQID, so the single transform must have been
        // saved.
        DiagramTab reopened = new DiagramTab(job.getFQID());
        assertTrue(reopened.load());
        assertEquals(1, reopened.getDiagramPanel().getJobModel().getJob().getTransforms().length);
    }

    @Test
    public void aCancelledPropertiesWindowLeavesTheJobAndItsUndoAsTheyWere() throws Exception
    {
        // The rule is told to keep windows holding a ColumnsTab, so the Properties window stays
        // open for cancelWhenShown to edit and cancel.
        dialogs.keep(ColumnsTab.class);
        WadminFixture fx = new WadminFixture();
        Root customers = fx.table(fx.library("Shop", "shop"), "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        Root job = fx.create("Cancel properties", "Job");
        fx.save();
        DiagramTab tab = AppViewFactory.getInstance().showJobEditor(job.getFQID());
        JMenuItem item = findItem(tab.createCanvasPopupMenu(), "Create Table");
        item.getAction().actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
        DesignTimeJobModel model = tab.getDiagramPanel().getJobModel();
        IDataTransform step = (IDataTransform)model.getJob().getTransforms()[0];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });

        // the new step's work table: nothing is written before the job is saved, and Undo takes the step back
        String sRepository = ((CMetadata)MetadataUtil.getRepositories().get(0)).getFQID();
        // Number of WorkTable objects in the first repository before the Properties window opens;
        // it must be the same after Cancel.
        int nWorkTables = MetadataUtil.getMetadataObjectsSubset(DesignerFixture.store(), sRepository, "WorkTable", 0, "").size();
        // A null edit means the window is only cancelled once it appears.
        cancelWhenShown(null);
        // The step's first data target is the object whose Properties window is shown here.
        tab.showPropertiesDialog((IComplexPersistableObject)step.getDataTargetList().get(0));
        assertEquals(nWorkTables, MetadataUtil.getMetadataObjectsSubset(DesignerFixture.store(), sRepository, "WorkTable", 0, "").size());
        // Undo removes the step added by the menu action, leaving zero transforms; redo restores
        // it for the column check below.
        model.getUndoManager().undo();
        assertEquals(0, model.getJob().getTransforms().length);
        model.getUndoManager().redo();

        // a table's columns edited, then Cancel: the column is as it was
        ITable source = (ITable)model.getOMRAdapter().acquireObjectUsingTemplate(customers);
        step.addDataSource(source);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        // Sets the description and length of the first row, as typing in the Columns tab would,
        // before Cancel is pressed.
        cancelWhenShown(new ColumnsTabEdit() {
            public void edit(ColumnsTableModel columns) {
                columns.setValueAt("Changed", 0, ColumnsTableModel.DESCRIPTION_COLUMN);
                columns.setValueAt("99", 0, ColumnsTableModel.LENGTH_COLUMN);
            }
        });
        tab.showPropertiesDialog((IComplexPersistableObject)source);
        // After Cancel the first column keeps its empty description and its length of 8, not the
        // 99 that was typed.
        assertEquals("", source.getColumns()[0].getDescription());
        assertEquals(8, source.getColumns()[0].getLength());
    }

    @Test
    public void anArrowKeyMovesASelectedNodeWhenSnapToGridIsOn() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        Root job = fx.create("Nudge a step", "Job");
        fx.save();
        DiagramTab tab = AppViewFactory.getInstance().showJobEditor(job.getFQID());
        JMenuItem item = findItem(tab.createCanvasPopupMenu(), "Create Table");
        item.getAction().actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        DiagramPanel panel = tab.getDiagramPanel();
        PFDNode node = (PFDNode)panel.findNodes(panel.getJobModel().getJob().getTransforms()[0])[0];
        // Moves the node to (160, 160) by the difference from where it is; a node at (40, 70) gets
        // translate(120, 90).
        node.translate(160 - node.getX(), 160 - node.getY());
        // Snap to grid is turned on before the key is sent; the assertion only checks that the
        // node ends right of 160, not by how much.
        tab.setSnapToGrid(true);
        panel.selectPrimitive(node, false);
        // Runs the action bound to the Right arrow in the panel's focused input map directly, so
        // the panel needs no keyboard focus and no key event is dispatched.
        panel.getActionMap().get(panel.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0)))
            .actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, ""));
        assertTrue("the node moved right from 160: " + node.getX(), node.getX() > 160);
    }

    /** An edit made in the Columns tab of the Properties window. */
    interface ColumnsTabEdit
    {
        void edit(ColumnsTableModel columns);
    }

    /** When a Properties window shows: the edit in its Columns tab (chosen), then its Cancel button. */
    static void cancelWhenShown(final ColumnsTabEdit edit)
    {
        // A repeating timer that fires every 100 ms on the event thread; it keeps polling until a
        // showing window with a ColumnsTab is found, so it can be started before that window
        // exists.
        final Timer timer = new Timer(100, null);
        timer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                for (Window w : Window.getWindows())
                {
                    // Windows that are not showing are skipped, so an earlier Properties window
                    // that is already closed is not matched.
                    ColumnsTab columns = w.isShowing() ? (ColumnsTab)DesignerFixture.find(w, ColumnsTab.class) : null;
                    if (columns == null)
                        continue;
                    // Stopped before the edit so later ticks do not act on the same window again.
                    timer.stop();
                    try {
                        if (edit != null) {
                            ((JTabbedPane)SwingUtilities.getAncestorOfClass(JTabbedPane.class, columns)).setSelectedComponent(columns);
                            edit.edit(columns.getTableModel());
                        }
                    } finally {
                        // In finally, so Cancel is pressed and the window closes even when the
                        // edit throws.
                        DesignerFixture.button(w, "Cancel").doClick();
                    }
                }
            }
        });
        timer.start();
    }

    /** The first menu item (at any depth) whose text contains the text. */
    static JMenuItem findItem(MenuElement menu, String sText)
    {
        // Depth-first: each element is checked, then searched into, before its next sibling. A
        // JMenu is never returned, even when its text matches, but its items are searched; items
        // with null text are skipped. With a submenu holding an item titled SQL Create Table,
        // searching for Create Table passes over the submenu and returns that item.
        MenuElement[] aItems = menu.getSubElements();
        for (int i = 0; i < aItems.length; i++)
        {
            Component c = aItems[i].getComponent();
            if (c instanceof JMenuItem && !(c instanceof JMenu) && ((JMenuItem)c).getText() != null
                && ((JMenuItem)c).getText().contains(sText))
                return (JMenuItem)c;
            JMenuItem found = findItem(aItems[i], sText);
            if (found != null)
                return found;
        }
        // Null when no item at any depth contains the text.
        return null;
    }
}
