/*
 * Drives the new job wizard on a live desktop and checks where the new job ends up. A Warehouse >
 * Jobs tree group and a target table are built and saved first. The wizard is then opened
 * asynchronously and filled in and finished on the event thread, while the test thread polls for
 * the wizard and then for the process designer view of the new job. The final checks, also on the
 * event thread, look at the opened diagram, the saved job, its group, the Inventory and the count
 * of tree groups.
 */
package com.ralnoro.wadmin.pfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.visuals.DesignerFixture;
import com.ralnoro.wadmin.visuals.DesktopFixture;
import com.ralnoro.wadmin.visuals.NewJobWizard;
import com.ralnoro.wadmin.visuals.NewObjectWizard;
import com.ralnoro.wadmin.visuals.ObjectsSelectorPanel;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractView;
import com.ralnoro.workspace.WsViewFactory;

import java.util.Collections;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * A job created with the new job wizard as the Process Designer shortcut starts it (GUI; run under
 * xvfb-run): named, given a target table, put in the Jobs group, shown in the Inventory at once,
 * and opened in the process designer with that table.
 */
public class NewJobGuiTest
{
    /** Message boxes are answered; the new job wizard is driven here. */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser().keep(com.ralnoro.workspace.WAWizardDialog.WizardPanel.class);

    @BeforeClass
    public static void startDesktop() throws Exception
    {
        // PFDFixture.start guards with a flag, so only its first call starts the application and
        // later calls just return the workspace.
        PFDFixture.start();
    }

    @Test
    public void theNewJobOpensWithTheTargetTableChosenInTheWizard() throws Exception
    {
        PFDFixture fx = new PFDFixture();
        SASLibrary lib = fx.library("Marts", "mart");
        final PhysicalTable target = fx.table(lib, "SALES_MART", "REGION:C", "AMOUNT:N");
        CMetadata warehouse = fx.create("Warehouse", "Tree");
        final CMetadata jobs = fx.create("Jobs", "Tree");
        // TreeType Jobs marks this group; the test later expects the wizard to file the job here
        // instead of making a new group.
        jobs.setAttribute("TreeType", "Jobs");
        warehouse.getAssociation("SubTrees").add(jobs);
        fx.save();

        final javax.swing.JTree inventory = ((com.ralnoro.wadmin.visuals.WAdminTreeObject) Workspace.getWorkspace().getTreeObject()).getInventoryTree();
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                // The group is looked up in the Inventory before the job exists; the same path
                // plus the job's name is looked up after Finish.
                DesktopFixture.find(inventory, "Foundation", "Jobs");
            }
        });
        final JDialog[] wizard = new JDialog[1];
        // invokeLater returns at once, so the test thread stays free to drive the wizard while it
        // is open; the one-element array carries the dialog out of the anonymous class.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                wizard[0] = new NewObjectWizard(Workspace.getWorkspace(), "", new NewJobWizard(), "Jobs");
                wizard[0].setVisible(true);
            }
        });
        // Waits at most 100 times 50 ms, about 5 seconds, for the wizard to be showing.
        for (int i = 0; i < 100 && (wizard[0] == null || !wizard[0].isShowing()); i++)
            Thread.sleep(50);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((JTextComponent) DesignerFixture.find(wizard[0].getContentPane(), WATextField.class)).setText("Load sales mart");
                ObjectsSelectorPanel tables = (ObjectsSelectorPanel) DesignerFixture.find(wizard[0].getContentPane(), ObjectsSelectorPanel.class);
                // The table is handed over as the trees hand out objects: a copy in an object
                // store of its own.
                tables.setSelectedObjects(Collections.singletonList(
                    MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), target)));
                // Three Next clicks then Finish pass the remaining pages with the values they
                // already hold.
                DesignerFixture.button(wizard[0], "Next >").doClick();
                DesignerFixture.button(wizard[0], "Next >").doClick();
                DesignerFixture.button(wizard[0], "Next >").doClick();
                DesignerFixture.button(wizard[0], "Finish").doClick();
            }
        });
        WAPFDEditorOMAView view = null;
        // Polls up to 100 times, 100 ms apart, letting queued GUI work settle each time, for a
        // process designer view whose job is named Load sales mart.
        for (int i = 0; i < 100 && view == null; i++)
        {
            Thread.sleep(100);
            DesignerFixture.settle();
            for (Iterator it = WsViewFactory.getViews().iterator(); it.hasNext();)
            {
                WsAbstractView v = (WsAbstractView) it.next();
                if (v instanceof WAPFDEditorOMAView && "Load sales mart".equals(((WAPFDEditorOMAView) v).getMetadataObject().getName()))
                    view = (WAPFDEditorOMAView) v;
            }
        }
        // The texts of any answered message boxes go into the failure message, to show why no view
        // opened.
        assertNotNull("the wizard opens the new job " + dialogs.getTexts(), view);
        final WAPFDEditorOMAView opened = view;
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((javax.swing.JTabbedPane) DesignerFixture.find(opened.getFrame().getContentPane(), javax.swing.JTabbedPane.class)).setSelectedIndex(0);
                PFDPanel panel = opened.getPFDPanel();
                assertTrue("with its target table " + PFDFixture.nodeNames(panel),
                           PFDFixture.nodeNames(panel).contains("SALES_MART"));
                // Not being a new object means the wizard saved the job.
                assertTrue("the job is saved", !opened.getMetadataObject().isNewObject());
                assertEquals("the job is put in Warehouse > Jobs", jobs.getFQID(),
                             ((CMetadata) opened.getMetadataObject().getAssociation("Trees").get(0)).getFQID());
                DesktopFixture.find(inventory, "Foundation", "Jobs", "Load sales mart");
                // Only the two groups made above, Warehouse and Jobs, may exist as Tree objects in
                // the default repository.
                assertEquals("no other group is made", 2, com.ralnoro.metadata.MetadataUtil.getMetadataObjectsSubset(
                    null, Workspace.getWorkspace().getDefaultRepository().getFQID(), "Tree", 0, "").size());
                // Closes the frame without asking, so no save prompt is left open on the event
                // thread.
                PFDFixture.close(opened);
            }
        });
    }
}
