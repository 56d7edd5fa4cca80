/*
 * Drives the New Object wizards through the real menu and dialogs as a user would, then checks the
 * result in the repository file on disk and in the workspace's trees. Each menu-driven test opens
 * a wizard with openNewObjectWizard, which clicks the menu item later on the event thread, polls
 * for the dialog window, selects the plug-in's node and presses Next. Pages are then filled with
 * typeName and choose and moved through with press, which queues the click and sleeps rather than
 * waiting for it. Results are read back with savedObject and reference, which parse the XML file
 * named by the wadmin.repository system property. The workspace is started once in start and put
 * back in restore.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Report;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Assume;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * File > New Object as a user works it: a note saved into the repository, shown in the trees and
 * still in the repository file a new start reads; a group made at a repository's top level. The
 * wizard is a dialog, so these tests need a display (CI runs them under xvfb-run).
 */
public class NewObjectWizardGuiTest
{
    /** Message boxes are answered; the wizard itself (it holds the designer's tree) is driven here. */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser().keep(AbstractDesigner.cAbstractDesignerTree.class);

    /**
     * Set once in start and used by every test: its menu bar opens the wizards, its tree object
     * gives the trees that are checked, and the report test builds its dialog on it.
     */
    private static Workspace s_workspace;

    @BeforeClass
    public static void start() throws Exception
    {
        // Without a display no dialog can come up, so the whole class is skipped rather than
        // failed on a headless machine.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        s_workspace = DesktopFixture.startOnSample("w9-newobject");
    }

    @AfterClass
    public static void restore() throws Exception
    {
        DesktopFixture.restore();
    }

    private static WAdminTreeObject trees()
    {
        // The cast holds only while the workspace's tree object is a WAdminTreeObject; the
        // inventory and warehouse trees are reached through it.
        return (WAdminTreeObject) s_workspace.getTreeObject();
    }

    @Test
    public void newObjectCreatesANoteThatAStartReadsAgain() throws Exception
    {
        // After the name is typed, Next is pressed twice, and then Warehouse is selected in the
        // first showing tree of the current page before Finish.
        final AbstractDesigner wizard = openNewObjectWizard("NewNoteWizard");
        typeName(wizard, "Weekly checks");
        press(wizard, "Next >");
        press(wizard, "Next >");
        choose(wizard, "Warehouse");
        press(wizard, "Finish");
        // waitUntilClosed both waits and asserts that the dialog is gone, so the file below is
        // read only after the wizard has finished.
        waitUntilClosed(wizard);
        Element note = savedObject("TextStore", "Weekly checks");
        assertNotNull("the note is in the repository file", note);
        // getTextContent joins the text of every descendant element, so this passes if "Note"
        // appears anywhere inside the saved object.
        assertTrue(note.getTextContent().indexOf("Note") >= 0);
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                // The tree is refreshed on the event thread before it is read, so that the node
                // saved by the wizard can show under Foundation, Notes.
                trees().getInventoryTree().refresh();
                return null;
            }
        });
        assertTrue(DesktopFixture.childNames(trees().getInventoryTree(), "Foundation", "Notes").contains("Weekly checks"));
    }

    @Test
    public void aJobGoesIntoTheJobsGroupTheGroupPageProposes() throws Exception
    {
        AbstractDesigner wizard = openNewObjectWizard("NewJobWizard");
        typeName(wizard, "Weekly load");
        press(wizard, "Next >");
        press(wizard, "Next >");
        press(wizard, "Finish");
        // If Finish leaves the wizard open, Cancel closes it so that waitUntilClosed does not fail
        // first; savedObject then finds no job, and the assertion below reports that the wizard
        // did not finish on the group it proposed.
        if (wizard.isShowing())
            press(wizard, "Cancel");
        waitUntilClosed(wizard);
        Element job = savedObject("Job", "Weekly load");
        assertNotNull("the wizard finished on the group it proposed", job);
        // reference gives the Id of the first Ref in the job's Trees association, and it must
        // equal the Id of the saved group named Jobs.
        assertEquals(savedObject("Tree", "Jobs").getAttribute("Id"), reference(job, "Trees"));
    }

    @Test
    public void aGroupMadeAtTheTopOfARepositoryGoesUnderItsRootGroup() throws Exception
    {
        AbstractDesigner wizard = openNewObjectWizard("NewGroupWizard");
        typeName(wizard, "Marts");
        // For a group, the repository node Foundation is picked on the same page as the name, so
        // only one Next comes before Finish.
        choose(wizard, "Foundation");
        press(wizard, "Next >");
        press(wizard, "Finish");
        waitUntilClosed(wizard);
        Element group = savedObject("Tree", "Marts");
        assertNotNull(group);
        Element root = savedObject("Tree", "Warehouse");
        // The new group's ParentTree must point to the Warehouse group, the repository's root
        // group, and not to the repository node that was picked.
        assertEquals(root.getAttribute("Id"), reference(group, "ParentTree"));
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                trees().getWarehouseTree().refresh();
                return null;
            }
        });
        assertTrue(DesktopFixture.childNames(trees().getWarehouseTree(), "Foundation").contains("Marts"));
        // After the refresh the warehouse tree must still sit inside the main window's tree
        // component.
        assertTrue("the main window's tree stays in its tab",
            SwingUtilities.isDescendingFrom(trees().getWarehouseTree(), trees().getTreeComponent()));
    }

    /** The report wizard's first page, passed and saved, puts the report into its group once. */
    @Test
    public void aReportGoesIntoTheReportsGroupOnce() throws Exception
    {
        // Builds the report wizard's general tab directly in a new wizard dialog on the event
        // thread instead of going through the menu. doDataExchange(false) fills the tab,
        // validateData must accept it and doDataExchange(true) writes it back. The NEWOBJECT
        // wizard data must then be a Report with exactly one entry in getTrees, so a second
        // placement in a group would show up as a size of 2.
        DesktopFixture.onEdt(new Callable()
        {
            public Object call() throws Exception
            {
                WAWizardDialog wizard = new WAWizardDialog(s_workspace, "New Object");
                NewReportWizard.cReportGeneralWizardTab tab = new NewReportWizard.cReportGeneralWizardTab(new NewReportWizard());
                wizard.getContentPane().add(tab);
                tab.doDataExchange(false);
                assertTrue(tab.validateData());
                tab.doDataExchange(true);
                assertEquals(1, ((Report) wizard.getWizardData("NEWOBJECT")).getTrees().size());
                wizard.dispose();
                return null;
            }
        });
    }

    /** Chooses File > New Object, picks the wizard of the plug-in class and presses Next. */
    private static AbstractDesigner openNewObjectWizard(final String sPluginClass) throws Exception
    {
        // The New Object item is found by its action command, _newobject_, at any depth of the
        // menu bar.
        final AbstractButton item = menuItem(s_workspace.getMenuObject().getMenuBar().getSubElements(), "_newobject_");
        // The click is queued with invokeLater rather than run through onEdt, so this thread does
        // not wait on it and goes on to poll for the wizard window.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                item.doClick();
            }
        });
        final NewObjectWizard wizard = (NewObjectWizard) waitForDialog(NewObjectWizard.class);
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                JTree tree = (JTree) component(wizard, JTree.class);
                // Every row whose node is a plug-in node with the given simple class name is
                // selected, so with several matches the last one stays selected. Nodes inside
                // collapsed branches have no row and are not seen.
                for (int i = 0; i < tree.getRowCount(); i++)
                {
                    Object node = tree.getPathForRow(i).getLastPathComponent();
                    if (node instanceof AbstractDesigner.cAbstractDesignerPluginNode
                        && ((AbstractDesigner.cAbstractDesignerPluginNode) node).getPlugin().getClass().getSimpleName().equals(sPluginClass))
                        tree.setSelectionRow(i);
                }
                return null;
            }
        });
        press(wizard, "Next >");
        return wizard;
    }

    private static AbstractButton menuItem(MenuElement[] elements, String sCommand)
    {
        for (int i = 0; i < elements.length; i++)
        {
            // JMenu is itself an AbstractButton, so it is excluded and only leaf items match. The
            // search recurses depth first into the sub-elements and returns the first match, or
            // null.
            if (elements[i] instanceof AbstractButton && !(elements[i] instanceof JMenu)
                && sCommand.equals(((AbstractButton) elements[i]).getActionCommand()))
                return (AbstractButton) elements[i];
            AbstractButton b = menuItem(elements[i].getSubElements(), sCommand);
            if (b != null)
                return b;
        }
        return null;
    }

    private static Window waitForDialog(Class c) throws Exception
    {
        // Polls up to 100 times at 100 ms, so about ten seconds, for a showing window of the
        // class, and returns the first one found.
        for (int i = 0; i < 100; i++)
        {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
            {
                if (c.isInstance(windows[w]) && windows[w].isShowing())
                    return windows[w];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + c.getName() + " came up");
    }

    private static void waitUntilClosed(Window w) throws Exception
    {
        // Waits up to about ten seconds for the window to hide, and then always sleeps another 300
        // ms before asserting that it is hidden.
        for (int i = 0; i < 100 && w.isShowing(); i++)
            Thread.sleep(100);
        Thread.sleep(300);
        assertTrue("the wizard closed", !w.isShowing());
    }

    /** The first showing component of the class in the window. */
    private static Object component(Window w, Class c)
    {
        // Components that are not showing, such as those on hidden wizard pages, are passed over,
        // so a match comes from the page on screen; the order of DesktopFixture.all decides which
        // one counts as first.
        for (Iterator it = DesktopFixture.all(w).iterator(); it.hasNext();)
        {
            java.awt.Component o = (java.awt.Component) it.next();
            if (c.isInstance(o) && o.isShowing())
                return o;
        }
        throw new AssertionError("no " + c.getName() + " shown in " + w);
    }

    private static void press(final Window w, final String sText) throws Exception
    {
        // press sleeps 200 ms before it looks and 500 ms after it queues the click; the click runs
        // later on the event thread, so callers rely on these pauses and not on the click having
        // finished.
        Thread.sleep(200);
        final AbstractButton[] button = new AbstractButton[1];
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                for (Iterator it = DesktopFixture.all(w).iterator(); it.hasNext();)
                {
                    Object o = it.next();
                    // Every button with exactly this text matches and the last one wins. Unlike in
                    // component, visibility is not checked here.
                    if (o instanceof AbstractButton && sText.equals(((AbstractButton) o).getText()))
                        button[0] = (AbstractButton) o;
                }
                return null;
            }
        });
        assertNotNull(sText, button[0]);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                button[0].doClick();
            }
        });
        Thread.sleep(500);
    }

    private static void typeName(final Window w, final String sName) throws Exception
    {
        // typeName takes no label or page, so the name field must be the first showing text field
        // of the window at the time of the call.
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                ((JTextField) component(w, JTextField.class)).setText(sName);
                return null;
            }
        });
    }

    /** Selects the node with the name in the tree the wizard shows. */
    private static void choose(final Window w, final String sName) throws Exception
    {
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                JTree tree = (JTree) component(w, JTree.class);
                for (int i = 0; i < tree.getRowCount(); i++)
                {
                    // Rows are matched by the toString of their node, and each match is selected,
                    // so the last matching row stays selected.
                    if (sName.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
                        tree.setSelectionRow(i);
                }
                return null;
            }
        });
    }

    /** The id of the first object of an association of a saved object. */
    private static String reference(Element o, String sAssociation)
    {
        // getElementsByTagName searches all descendants, so nested associations are searched too;
        // the first association with a matching name must hold at least one Ref.
        NodeList associations = o.getElementsByTagName("Association");
        for (int i = 0; i < associations.getLength(); i++)
        {
            Element a = (Element) associations.item(i);
            if (sAssociation.equals(a.getAttribute("Name")))
                return ((Element) a.getElementsByTagName("Ref").item(0)).getAttribute("Id");
        }
        return null;
    }

    /** The object of the type and name in the repository file, as a new start reads it. */
    private static Element savedObject(String sType, String sName) throws Exception
    {
        // The file is parsed anew on each call, so the result shows what was written to disk and
        // not what is held in memory.
        NodeList objects = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File(System.getProperty("wadmin.repository"))).getElementsByTagName("Object");
        for (int i = 0; i < objects.getLength(); i++)
        {
            Element o = (Element) objects.item(i);
            NodeList attrs = o.getElementsByTagName("Attribute");
            for (int a = 0; a < attrs.getLength(); a++)
            {
                Element attr = (Element) attrs.item(a);
                // An object matches when its Type equals the type and any Attribute element below
                // it named Name has exactly the given name as text; the first match in document
                // order is returned, or null if there is none.
                if (sType.equals(o.getAttribute("Type")) && "Name".equals(attr.getAttribute("Name"))
                    && sName.equals(attr.getTextContent()))
                    return o;
            }
        }
        return null;
    }
}
