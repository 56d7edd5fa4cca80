/*
 * Drives the process designer through its Swing objects. Each test builds its own library, tables
 * and job with a PFDFixture and saves them. It then opens the job in a WAPFDEditorOMAView and
 * works on its PFDPanel inside DesignerFixture.onEdt blocks. Values that a later block needs, such
 * as the open view, a properties frame or a work table's FQID, pass between blocks through final
 * one-element arrays, because the anonymous Work classes can capture only final locals. When a
 * test succeeds, it closes every designer view it opened.
 */
package com.ralnoro.wadmin.pfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.impl.MdRepository;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.visuals.DesignerFixture;
import com.ralnoro.wadmin.visuals.ImpactAnalysisGraphTab;
import com.ralnoro.wadmin.visuals.OtherJobsFixture;
import com.ralnoro.wadmin.visuals.SASSortByPropertyTab;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractView;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;
import com.ralnoro.wadmin.visuals.JobStatusView;

import javax.swing.JTable;

import java.awt.image.BufferedImage;
import java.io.File;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JProgressBar;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * The process designer as a user meets it (GUI; run under xvfb-run): a job built from a source
 * table through a Sort into a target table by drops from the trees and the Process Library, saved,
 * opened again, its code viewed and submitted; the diagram's layout, zoom, overview and printing.
 */
public class ProcessDesignerGuiTest
{
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    @BeforeClass
    public static void startDesktop() throws Exception
    {
        // Runs once for the whole class, before any test, so every test shares one started
        // desktop.
        PFDFixture.start();
    }

    @Test
    public void aSortJobIsBuiltSavedReopenedShownAndSubmitted() throws Exception
    {
        // Each test uses its own fixture and its own library, table and job names, so tests do not
        // see each other's metadata.
        PFDFixture fx = new PFDFixture();
        SASLibrary lib = fx.library("Staging", "stage");
        final PhysicalTable customers = fx.table(lib, "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        final PhysicalTable sorted = fx.table(lib, "CUST_SORTED", "CUST_ID:N", "CUST_NAME:C");
        final CMetadata job = fx.create("Sort customers", "Job");
        // Saving before the designer opens the job means that PFDFixture.open works on stored
        // metadata, and a later reopen shows only what applyChanges wrote.
        fx.save();

        final WAPFDEditorOMAView[] view = new WAPFDEditorOMAView[1];
        final JInternalFrame[] props = new JInternalFrame[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                view[0] = PFDFixture.open(job);
                PFDPanel panel = view[0].getPFDPanel();
                // A null target drops the Sort on empty canvas; the INPUT and OUTPUT templates it
                // brings are then filled by dropping the tables on them.
                PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals.SASSort"));
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(customers));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(sorted));
                // The properties frame is kept in props[0] so that the next onEdt block can search
                // it for the Sort By tab.
                props[0] = PFDFixture.properties(panel, PFDFixture.node(panel, "Sort"));
            }
        });
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                SASSortByPropertyTab sortBy = (SASSortByPropertyTab) DesignerFixture.find(props[0], SASSortByPropertyTab.class);
                PFDFixture.showTab(sortBy);
                JList available = (JList) DesignerFixture.find(sortBy, JList.class);
                // Index 1 picks the second available column; with CUSTOMERS defined as CUST_ID
                // then CUST_NAME, that is CUST_NAME, which is why the generated code must contain
                // "by CUST_NAME;".
                available.setSelectedIndex(1);
                DesignerFixture.button(sortBy, "Add >").doClick();
                DesignerFixture.button(props[0], "OK").doClick();
                assertTrue(view[0].applyChanges());
                // Closing the view here forces the next block to reopen the job, so the assertions
                // there test what was saved and not what is still in memory.
                PFDFixture.close(view[0]);
            }
        });

        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                view[0] = PFDFixture.open(job);
                PFDPanel panel = view[0].getPFDPanel();
                // Four nodes and three links: the Table Loader that appears here was never dropped
                // by the test.
                assertEquals("the saved flow comes back",
                             Arrays.asList(new String[] {"CUSTOMERS", "CUST_SORTED", "Sort", "Table Loader"}),
                             PFDFixture.nodeNames(panel));
                assertEquals(3, PFDFixture.links(panel));
                view[0].showEditorTab();
            }
        });
        // Settling before reading the editor text lets pending work on the GUI finish, so the code
        // shown belongs to the reopened job.
        DesignerFixture.settle();
        String code = PFDFixture.text(view[0].getEditorTab());
        assertTrue(code, code.contains("proc sort data=stage.CUSTOMERS"));
        assertTrue(code, code.contains("by CUST_NAME;"));
        assertTrue(code, code.contains("data stage.CUST_SORTED"));

        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                view[0].getEditorTab().submitCode();
            }
        });
        String log = null;
        // Polls for at most 100 rounds of 100 ms (about ten seconds), rereading the log tab each
        // round, and stops early once the log holds "proc sort"; the assertion after the loop then
        // checks for the full statement.
        for (int i = 0; i < 100 && (log == null || !log.contains("proc sort")); i++)
        {
            Thread.sleep(100);
            DesignerFixture.settle();
            log = ((WsLogPropertyTab) DesignerFixture.find(view[0].getFrame(), WsLogPropertyTab.class)).getText();
        }
        assertTrue("the log lists the submitted code: " + log, log.contains("proc sort data=stage.CUSTOMERS"));
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                WsAbstractView status = WsViewFactory.showView(JobStatusView.class);
                JTable jobs = (JTable) DesignerFixture.find(status.getFrame(), JTable.class);
                String row = "";
                for (int i = 0; i < jobs.getRowCount(); i++)
                {
                    // String.valueOf turns a null cell into "null" instead of throwing; if several
                    // rows match, the last one wins.
                    if ("Sort customers".equals(String.valueOf(jobs.getValueAt(i, 0))))
                        row = jobs.getValueAt(i, 0) + " " + jobs.getValueAt(i, 1);
                }
                // Lower-casing lets any status containing "complete", in any case, pass; the
                // trailing space in the prefix makes sure column 1 was joined to the job name.
                assertTrue("the job status lists the run: " + row, row.startsWith("Sort customers ")
                           && row.toLowerCase().contains("complete"));
                ((com.ralnoro.workspace.WAStandardInternalFrame) status.getFrame()).closeFrame(false);
                PFDFixture.close(view[0]);
            }
        });
    }

    @Test
    public void theDiagramIsLaidOutZoomedOverviewedAndPrinted() throws Exception
    {
        PFDFixture fx = new PFDFixture();
        SASLibrary lib = fx.library("Layout", "lay");
        final PhysicalTable source = fx.table(lib, "ORDERS", "ORDER_ID:N");
        final CMetadata job = fx.create("Lay out orders", "Job");
        fx.save();
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals.SASExtract"));
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(source));
                // The layout direction is read through the static PFDPanel.getLayoutDirection, so
                // it is shared state; the finally block below switches back to the rightward
                // layout even if an assertion fails, so later diagrams are not laid out downward.
                int down = PFDPanel.LAYOUT_DIRECTION_DOWN_CODE;
                try
                {
                    panel.m_actLayoutDown.actionPerformed(null);
                    assertEquals(down, PFDPanel.getLayoutDirection());
                    WAPFDNode table = PFDFixture.node(panel, "ORDERS");
                    WAPFDNode step = PFDFixture.node(panel, "Extract");
                    // A smaller Y is higher on screen, so with the downward layout the source
                    // table must sit above the Extract step.
                    assertTrue("top to bottom puts the source above the step", table.getY() < step.getY());
                }
                finally
                {
                    panel.m_actLayoutRight.actionPerformed(null);
                }

                double before = panel.getZoomRatio();
                panel.zoomIn();
                // Only the direction of the change is checked, because the size of one zoomIn step
                // is left to the panel.
                assertTrue(panel.getZoomRatio() > before);
                panel.m_actZoom50.actionPerformed(null);
                // The 0.001 tolerance allows for rounding in the stored ratio; the zoom is then
                // set back to 100% so that printing works on an unzoomed diagram.
                assertEquals(0.5, panel.getZoomRatio(), 0.001);
                panel.m_actZoom100.actionPerformed(null);

                WAPFDOverview overview = ((WAPFDOverviewWindow) Workspace.getWorkspace().getOverviewWindow()).getOverview();
                assertNotNull("the overview shows the active diagram", overview);
                // The check uses identity (==), so the overview must hold this very panel, not an
                // equal one.
                assertTrue(overview.getView() == panel);

                BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
                // A 600x800 RGB image provides a Graphics to print on without a printer;
                // PAGE_EXISTS for page 0 means the diagram produced at least one page.
                assertEquals(Printable.PAGE_EXISTS, panel.print(page.getGraphics(), new PageFormat(), 0));
                PFDFixture.close(view);
            }
        });
    }

    @Test
    public void aCustomZoomAtALimitDisablesOnlyTheZoomThatWouldPassIt() throws Exception
    {
        PFDFixture fx = new PFDFixture();
        final CMetadata job = fx.create("Zoom limits", "Job");
        fx.save();
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                // zoom sets an exact ratio; at 0.10 only zooming out is disabled, and at 5.0 only
                // zooming in, so each limit disables just the action that would go past it.
                panel.zoom(0.10);
                assertFalse("at 10% zoom out is off", panel.m_actZoomout.isEnabled());
                assertTrue("at 10% zoom in stays on", panel.m_actZoomin.isEnabled());
                panel.zoom(5.0);
                assertTrue("at 500% zoom out stays on", panel.m_actZoomout.isEnabled());
                assertFalse("at 500% zoom in is off", panel.m_actZoomin.isEnabled());
                PFDFixture.close(view);
            }
        });
    }

    @Test
    public void aSaveWhoseWriteFailsKeepsTheChangesUnsaved() throws Exception
    {
        PFDFixture fx = new PFDFixture();
        final CMetadata job = fx.create("Save fails", "Job");
        fx.save();
        // the write's progress dialog closes itself when the write is over
        dialogs.keep(JProgressBar.class);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals.SASSort"));
                // Dropping the Sort marks the view as changed; the test relies on this flag to
                // show that the failed save did not clear it.
                assertTrue(view.hasDataChanged());
                // the repository file cannot be replaced while a folder takes its temporary name
                File blocker = new File(MdRepository.get().getFile().getPath() + ".tmp");
                // mkdir returns false if the path already exists, so a leftover blocker from an
                // earlier run makes the test fail here instead of passing for the wrong reason.
                assertTrue(blocker.mkdir());
                try
                {
                    panel.m_actSave.actionPerformed(null);
                }
                finally
                {
                    // Removed in a finally block so that an exception from the save cannot leave
                    // the directory behind and break every later save; delete succeeds because the
                    // directory was just created and is empty.
                    blocker.delete();
                }
                assertTrue("the unsaved step still counts as a change", view.hasDataChanged());
                // With the blocker gone the same changes save normally, which shows they were kept
                // and not lost.
                assertTrue(view.applyChanges());
                PFDFixture.close(view);
            }
        });
    }

    @Test
    public void automapTogglesOnASelectedStepBeforeItsMenuWasEverShown() throws Exception
    {
        PFDFixture fx = new PFDFixture();
        final CMetadata job = fx.create("Automap", "Job");
        fx.save();
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals.SASSort"));
                WAPFDTransformNode sort = (WAPFDTransformNode) PFDFixture.node(panel, "Sort");
                // Reading the current state first lets the test hold whichever automap default a
                // new Sort has.
                boolean before = sort.isAutomapEnabled();
                // Clearing first makes the Sort the only selection, so the automap action can act
                // on no other primitive.
                panel.clearSelections();
                panel.selectPrimitive(sort, false);
                // as the menu bar's automap item sends it
                panel.m_actAutomap.actionPerformed(null);
                assertEquals(!before, sort.isAutomapEnabled());
                PFDFixture.close(view);
            }
        });
    }

    @Test
    public void disposingATemplateNodeWithoutItsModelKeepsTheDiagram() throws Exception
    {
        PFDFixture fx = new PFDFixture();
        final CMetadata job = fx.create("Template dispose", "Job");
        fx.save();
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals.SASSort"));
                WAPFDTemplateNode template = (WAPFDTemplateNode) PFDFixture.template(panel, "INPUT");
                int before = panel.getModel().getNumPrimitives();
                // Nulling the node model recreates a template with no model behind it; dispose
                // must still remove exactly one primitive, the template itself.
                template.m_nodeModel = null;
                template.dispose();
                assertEquals(before - 1, panel.getModel().getNumPrimitives());
                PFDFixture.close(view);
            }
        });
    }

    @Test
    public void aComputeStepDroppedOnTheLinkFromATableToItsLoaderIsInsertedWithItsMappings() throws Exception
    {
        PFDFixture fx = new PFDFixture();
        SASLibrary lib = fx.library("Compute", "cmp");
        final PhysicalTable customers = fx.table(lib, "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        final PhysicalTable target = fx.table(lib, "CUST_COPY", "CUST_ID:N", "CUST_NAME:C");
        final CMetadata job = fx.create("Compute customers", "Job");
        fx.save();
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                // Places a Compute Step on the link between CUSTOMERS and the loader of CUST_COPY;
                // the count of three links shows the step was inserted into that chain and not
                // left beside it.
                PFDFixture.dropOnLoaderLink(panel, customers, target, "com.ralnoro.wadmin.visuals.SASComputeStep");
                assertEquals("CUSTOMERS feeds the step, the step the loader", 3, PFDFixture.links(panel));
                TransformationStep step = (TransformationStep) PFDFixture.node(panel, "Compute Step").getMetadataObject();
                // The step's first transformation is taken as its ClassifierMap; its source must
                // be CUSTOMERS, and its target must carry both CUSTOMERS columns, CUST_ID and
                // CUST_NAME, hence the count of 2.
                ClassifierMap map = (ClassifierMap) step.getTransformations(false).get(0);
                assertEquals("CUSTOMERS", ((CMetadata) map.getClassifierSources(false).get(0)).getName());
                assertEquals(2, ((DataTable) map.getClassifierTargets(false).get(0)).getColumns(false).size());
                PFDFixture.close(view);
            }
        });
    }

    @Test
    public void theImpactOfAWorkTableColumnShowsTheTableItLoads() throws Exception
    {
        PFDFixture fx = new PFDFixture();
        SASLibrary lib = fx.library("Impact", "imp");
        final PhysicalTable source = fx.table(lib, "ITEMS", "ITEM_ID:N");
        final PhysicalTable target = fx.table(lib, "ITEMS_SORTED", "ITEM_ID:N");
        final CMetadata job = fx.create("Sort items", "Job");
        fx.save();
        final String[] workTable = new String[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals.SASSort"));
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(source));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(target));
                // The changes must be applied before the step's metadata is read, so that the work
                // table has a stored FQID for the second block to reread.
                assertTrue(view.applyChanges());
                TransformationStep step = (TransformationStep) PFDFixture.node(panel, "Sort").getMetadataObject();
                // The Sort's work table is the first classifier target of its first
                // transformation; only its FQID leaves this block.
                workTable[0] = ((CMetadata) ((ClassifierMap) step.getTransformations(false).get(0)).getClassifierTargets(false).get(0)).getFQID();
                PFDFixture.close(view);
            }
        });
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                // Rereading by FQID after the view is closed makes the impact graph start from
                // stored metadata.
                DataTable work = (DataTable) OtherJobsFixture.reread(workTable[0]);
                ImpactAnalysisGraphTab tab = new ImpactAnalysisGraphTab((CMetadata) work.getColumns(false).get(0), true);
                // populateStore must run before moveDataToView, which puts the gathered impact
                // into the graph panel searched for next.
                tab.populateStore();
                tab.moveDataToView();
                PFDPanel graph = (PFDPanel) DesignerFixture.find(tab, ImpactPFDPanel.class);
                String labels = "";
                PFDPrimitive[] all = graph.getModel().getPrimitives();
                for (int i = 0; i < all.length; i++)
                {
                    // Only node primitives have labels; links are skipped, and each label is
                    // followed by "; " so that one assertion can search all of them.
                    if (all[i] instanceof WAPFDNode)
                        labels += ((WAPFDNode) all[i]).getLabel().getText() + "; ";
                }
                // Each column node is labelled "table: column", so "ITEMS_SORTED: ITEM_ID" shows
                // that the impact runs from the work-table column through the loader to the target
                // table's column.
                assertTrue("the loader and the loaded column are shown: " + labels, labels.contains("ITEMS_SORTED: ITEM_ID"));
            }
        });
    }
}
