/*
 * Checks out a table into a project repository, edits the copy, and checks it back in while a
 * background thread answers the Check In wizard. The test saves a library and table through
 * WadminFixture, adds a project repository by request, names it in the workspace's
 * ProjectRepository setting and reconnects, which switches change management on.
 * checkOutChangeAndCheckIn then asserts the copy and the lock, saves a new description on the
 * copy, starts the wizard driver and calls checkIn, which does not return until the wizard closes.
 * Afterwards the original must carry the description, be unlocked, hold one change named as typed,
 * and the copy's record must be gone.
 */
package com.ralnoro.wadmin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.wadmin.app.wizards.CheckInWizard;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * Change management (run with a display): a table checked out into the project repository,
 * changed there and checked in through the Check In wizard.
 */
public class ChangeManagementUtilGuiTest
{
    /** Message boxes are closed; the Check In wizard stays open for the test to answer. */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser().keep(com.ralnoro.workspace.WAWizardDialog.WizardPanel.class);

    @Test
    public void checksOutAndChecksInATable() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        Root table = fx.table(fx.library("Reference", "ref"), "PRODUCTS", "PROD_ID:N", "PROD_NAME:C");
        fx.save();
        // Creates the project repository whose name the next setting must repeat exactly, or the
        // workspace finds no project repository to check out into.
        MetadataUtil.DoRequest("<AddRepository Name=\"Project: tester\" Desc=\"\" Type=\"PROJECT\"/>", false);
        Workspace ws = Workspace.getWorkspace();
        ws.getWorkspaceFile().setPropertyString("ProjectRepository", "Project: tester");
        // Reconnecting makes the workspace read the new setting; the assertion stops the test here
        // if the connection fails.
        assertTrue(ws.getConnected(false, false));
        try
        {
            checkOutChangeAndCheckIn(table);
        }
        finally
        {
            // change management off again for the tests that follow in this JVM
            ws.getWorkspaceFile().setPropertyString("ProjectRepository", null);
            // Reconnecting after clearing the setting turns change management off again; this runs
            // even when the check-out or check-in assertions fail.
            ws.getConnected(false, false);
        }
    }

    private void checkOutChangeAndCheckIn(Root table) throws Exception
    {
        Workspace ws = Workspace.getWorkspace();
        // If the repository setup above did not take effect, the state is not CHANGEMANAGEMENT_ON
        // and the test stops before any check-out.
        assertEquals(Workspace.CHANGEMANAGEMENT_ON, ws.getChangeManagementState());

        // Check-out works on a descriptor built from the table's name, FQID and type names, not on
        // the Root object itself.
        ChangeManagementUtil.checkOut(new SimpleObject[] { new SimpleObjectImpl("PRODUCTS", table.getFQID(), "PhysicalTable", "Table") });
        // A fresh store queries the project repository, so the copy comes from the repository
        // rather than from the fixture's own store.
        List copies = MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.createObjectStore(),
            ws.getProjectRepository().getFQID(), "PhysicalTable", 0, null);
        assertEquals("the table is copied into the project repository", 1, copies.size());
        CMetadata copy = (CMetadata)copies.get(0);
        // The ChangeState value is also the failure message, so a wrong state shows what it
        // actually was.
        assertTrue(copy.getAttribute("ChangeState"), copy.getAttribute("ChangeState").startsWith("Checkout"));
        // A non-empty LockedBy on the re-read original means check-out locked it.
        assertTrue("the original is locked", original(table).getAttribute("LockedBy").length() > 0);

        copy.setDesc("Product master data");
        // The copy is saved before check-in so that the description is in the repository when
        // check-in carries the change back.
        copy.updateMetadataAll();

        // The driver must start before checkIn, because checkIn blocks while the modal wizard is
        // open. The returned array is filled by the driver thread.
        Throwable[] driverFailure = finishCheckInWizard("Describe products");
        ChangeManagementUtil.checkIn(new SimpleObject[] { new SimpleObjectImpl("PRODUCTS", copy.getFQID(), "PhysicalTable", "Table") });
        // A driver failure is reported only after checkIn returns. On failure the driver has
        // disposed the wizard, which lets checkIn return.
        if (driverFailure[0] != null)
            throw new AssertionError("the Check In wizard was not answered", driverFailure[0]);

        CMetadata checkedIn = original(table);
        assertEquals("the change reaches the original", "Product master data", checkedIn.getDesc());
        // nvl maps null to an empty string, so either a null or an empty LockedBy counts as
        // unlocked.
        assertEquals("and unlocks it", "", nvl(checkedIn.getAttribute("LockedBy")));
        List changes = checkedIn.getAssociation("Changes");
        assertEquals(1, changes.size());
        assertEquals("Describe products", ((CMetadata)changes.get(0)).getName());
        // Asks the repository directly for the copy's record, which check-in is expected to have
        // removed.
        assertNull("the copy is gone", com.ralnoro.metadata.impl.MdRepository.get().getRecord(copy.getFQID()));
    }

    /** The object as the repository holds it now. */
    static CMetadata original(Root table) throws Exception
    {
        // Each call uses a new store, so it reads the current state rather than the fixture's
        // in-memory table.
        return MdObjectFactory.createObjectStore().getObject(table.getFQID());
    }

    static String nvl(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * Answers the Check In wizard, once it shows: a change name, then Next, Next and Finish. What
     * went wrong is kept in the answer (and the wizard closed, so that check-in returns).
     */
    static Throwable[] finishCheckInWizard(final String sChangeName)
    {
        // A one-element array lets the anonymous thread record a failure that the caller reads
        // later.
        final Throwable[] failure = new Throwable[1];
        Thread driver = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    final Window[] wizard = new Window[1];
                    // Polls up to 200 times at 100 ms, about 20 seconds, and stops as soon as a
                    // showing CheckInWizard is found.
                    for (int i = 0; i < 200 && wizard[0] == null; i++)
                    {
                        Window[] windows = Window.getWindows();
                        for (int w = 0; w < windows.length; w++)
                            if (windows[w] instanceof CheckInWizard && windows[w].isShowing())
                                wizard[0] = windows[w];
                        Thread.sleep(100);
                    }
                    if (wizard[0] == null)
                        throw new AssertionError("no Check In wizard came up");
                    // The first Next leaves the opening page. The change name is typed on the page
                    // after it, then Next and Finish follow.
                    click(wizard[0], "Next >");
                    // The text is set on the event thread and waited for, so it is in place before
                    // the next click. Every showing WATextField on the page gets the name.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            for (Component c : components(wizard[0]))
                                if (c instanceof WATextField && c.isShowing())
                                    ((WATextField)c).setText(sChangeName);
                        }
                    });
                    click(wizard[0], "Next >");
                    click(wizard[0], "Finish");
                }
                catch (Throwable t)
                {
                    // This catches any Throwable, including the AssertionError above. Disposing
                    // every CheckInWizard lets checkIn return, so the test fails instead of
                    // hanging.
                    failure[0] = t;
                    for (Window w : Window.getWindows())
                        if (w instanceof CheckInWizard)
                            w.dispose();
                }
            }
        }, "check-in wizard driver");
        // As a daemon thread, a stuck driver does not keep the JVM alive after the tests.
        driver.setDaemon(true);
        driver.start();
        return failure;
    }

    static void click(final Window window, final String sText) throws Exception
    {
        // Runs on the event thread and waits for it to finish. doClick fires every JButton in the
        // window whose label equals the text.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (Component c : components(window))
                    if (c instanceof JButton && sText.equals(((JButton)c).getText()))
                        ((JButton)c).doClick();
            }
        });
    }

    /**
     * Lists every descendant depth-first, each child before its own children. The container itself
     * is not included.
     */
    static java.util.List<Component> components(Container c)
    {
        java.util.List<Component> out = new java.util.ArrayList<Component>();
        for (Component child : c.getComponents())
        {
            out.add(child);
            if (child instanceof Container)
                out.addAll(components((Container)child));
        }
        return out;
    }
}
