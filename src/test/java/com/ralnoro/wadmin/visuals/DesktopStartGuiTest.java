/*
 * Tests the desktop started once on a copy of the sample repository: the window's parts, the tree
 * contents, property views, menu commands, and which part of the window the menus act on. The
 * workspace and the first selected tree are static and shared by every test. The class restores
 * the repository and home settings and shuts the desktop down afterwards. Swing work goes through
 * DesktopFixture.onEdt, and tree nodes are reached by name through DesktopFixture.find, which
 * expands each level. The dialog rule closes message boxes and records their texts, except the
 * LIBNAME panel, which stays open so its text can be read.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * The desktop start (TheAppWA) on the sample repository: the main window's parts, the trees with
 * the repository's objects, property views, the menu bar's commands and which part of the window
 * the menus act on. Needs a display: property views hold components that make a DropTarget (the
 * table's index tree); the start itself also builds headless (no window is shown).
 */
public class DesktopStartGuiTest
{
    /** Message boxes are closed; the LIBNAME display is read here. */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser().keep(SASLibnameDialog.cSASLibnamePanel.class);

    /**
     * The main window from startOnSample, shared by all tests of the class.
     */
    private static Workspace s_workspace;

    /** The tree tab selected when the window opened. */
    private static WorkspaceTree s_firstTree;

    /**
     * Runs once before the tests. The selected tree is captured right away, before any test
     * changes the selected tab.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        s_workspace = DesktopFixture.startOnSample("w9-desktop");
        s_firstTree = trees().getSelectedTree();
    }

    /**
     * Puts back the wadmin.repository and wadmin.home properties, shuts the started desktop and
     * clears the shared object map, so test classes that run later in the same JVM do not see the
     * sample.
     */
    @AfterClass
    public static void restore() throws Exception
    {
        DesktopFixture.restore();
    }

    /**
     * The cast fails with ClassCastException if the workspace's tree object is not a
     * WAdminTreeObject.
     */
    private static WAdminTreeObject trees()
    {
        return (WAdminTreeObject) s_workspace.getTreeObject();
    }

    @Test
    public void startShowsTheRepositoryInTheTrees() throws Exception
    {
        assertTrue(s_workspace.isConnected());
        assertTrue(s_workspace.getMenuObject() instanceof WAMenuSupport);
        assertTrue(s_workspace.getDesktopWindowHandle() instanceof WACommonTaskPanel);
        assertTrue(s_workspace.getShortcutBar() instanceof WAShortcutBar);
        assertNotNull(TransformManager.getInstance());
        WorkspaceTree inventory = trees().getInventoryTree();
        // a first start (nothing kept) opens on the first tree tab
        assertSame(inventory, s_firstTree);
        // childNames expands the path from the first level under the hidden root, and the lists
        // compare in tree order, so a change of order fails here too.
        assertEquals(Arrays.asList("CUSTOMERS", "ORDERS"), DesktopFixture.childNames(inventory, "Foundation", "Tables"));
        assertEquals(Arrays.asList("Load Orders"), DesktopFixture.childNames(inventory, "Foundation", "Jobs"));
        assertEquals(Arrays.asList("CUSTOMERS", "ORDERS"), DesktopFixture.childNames(inventory, "Foundation", "Libraries", "Sales Data"));
        WorkspaceTree warehouse = trees().getWarehouseTree();
        assertEquals(Arrays.asList("Jobs", "Source Tables"), DesktopFixture.childNames(warehouse, "Foundation"));
        assertEquals(Arrays.asList("CUSTOMERS", "ORDERS"), DesktopFixture.childNames(warehouse, "Foundation", "Source Tables"));
        // Only a non-empty process library tree is required, not particular nodes.
        assertTrue(trees().getProcessLibraryTree().getRowCount() > 0);
    }

    @Test
    public void tablePropertiesShowItsColumns() throws Exception
    {
        final WsOMAView view = openProperties("Foundation", "Tables", "CUSTOMERS");
        assertTrue(view instanceof PhysicalTableView);
        // Every tabbed pane in the frame that has a Columns tab is switched to it on the event
        // thread before the tables are read.
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                for (Iterator it = DesktopFixture.all(view.getFrame()).iterator(); it.hasNext();)
                {
                    Object c = it.next();
                    if (c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab("Columns") >= 0)
                        ((JTabbedPane) c).setSelectedIndex(((JTabbedPane) c).indexOfTab("Columns"));
                }
                return null;
            }
        });
        boolean bColumns = false;
        for (Iterator it = DesktopFixture.all(view.getFrame()).iterator(); it.hasNext();)
        {
            Object c = it.next();
            // Only tables with exactly three rows are checked. With rows CUST_ID, NAME, CITY,
            // column returns "CUST_ID NAME CITY". The |= lets any one matching table pass.
            if (c instanceof JTable && ((JTable) c).getRowCount() == 3)
                bColumns |= "CUST_ID NAME CITY".equals(column(((JTable) c), "CUST_ID"));
        }
        assertTrue("the columns tab lists CUST_ID, NAME, CITY", bColumns);
        view.getFrame().dispose();
    }

    /** The values of the table's column that holds the given value, joined by spaces. */
    private static String column(JTable table, String sValue)
    {
        // Each column's cells are joined with a space before every row but the first. The first
        // column whose joined text contains the value as a substring is returned, or null, which
        // never equals the expected text.
        for (int col = 0; col < table.getColumnCount(); col++)
        {
            StringBuffer sb = new StringBuffer();
            for (int row = 0; row < table.getRowCount(); row++)
                sb.append(row == 0 ? "" : " ").append(table.getValueAt(row, col));
            if (sb.toString().indexOf(sValue) >= 0)
                return sb.toString();
        }
        return null;
    }

    private static WsOMAView openProperties(final String... path) throws Exception
    {
        return DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                return ((WsDataTreeNode) DesktopFixture.find(trees().getInventoryTree(), path)).onProperties();
            }
        });
    }

    @Test
    public void eachObjectTypeOpensItsPropertyView() throws Exception
    {
        // Each pair maps a metadata type to the simple class name of the view it must open, such
        // as PhysicalTable to PhysicalTableView; Column expects RootView.
        final String[][] types = { { "PhysicalTable", "PhysicalTableView" }, { "ExternalTable", "ExternalTableView" },
            { "Job", "JobView" }, { "SASLibrary", "SASLibraryView" }, { "Document", "DocumentView" },
            { "Report", "ReportView" }, { "TextStore", "TextStoreView" }, { "Tree", "TreeView" },
            { "Group", "GroupView" }, { "DatabaseSchema", "DatabaseSchemaView" },
            { "TableCollection", "TableCollectionView" }, { "Column", "RootView" } };
        for (int i = 0; i < types.length; i++)
        {
            final String sType = types[i][0];
            WsOMAView view = DesktopFixture.onEdt(new Callable()
            {
                public Object call()
                {
                    // Each type gets a fresh store and a new object in the default repository;
                    // nothing is saved.
                    MdObjectStore store = MdObjectFactory.createObjectStore();
                    CMetadata o = MdObjectFactory.createComplexMetadataObject(store, "New " + sType, sType,
                        s_workspace.getDefaultRepositoryId());
                    // The view class is looked up from the package prefix and the "View" suffix;
                    // the assertion below checks which class came back.
                    return WsViewFactory.showPropertyView(o, "com.ralnoro.wadmin.visuals.", "View");
                }
            });
            assertEquals(types[i][1], view.getClass().getSimpleName());
            // Every view must have at least two tabs; the type name is the failure message.
            assertTrue(sType, view.getTabGroup().getTabCount() >= 2);
            // the raw data's text area (external table) gets the UIs of its headers and corner
            for (Iterator it = DesktopFixture.all(view.getFrame()).iterator(); it.hasNext();)
            {
                Object c = it.next();
                if (c instanceof com.ralnoro.wadmin.efi2.TextArea)
                {
                    assertNotNull(((com.ralnoro.wadmin.efi2.TextArea) c).getOrigin().getUI());
                    assertNotNull(((com.ralnoro.wadmin.efi2.TextArea) c).getRowHeader().getUI());
                }
            }
            // Each frame is disposed before the next type opens its view.
            view.getFrame().dispose();
        }
    }

    @Test
    public void aLibrarysDisplayLibnameShowsItsLibnameStatement() throws Exception
    {
        // onEdt's unchecked result is assigned to SASLibraryTreeNode, so a node of another class
        // fails with ClassCastException.
        final SASLibraryTreeNode library = DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                return DesktopFixture.find(trees().getInventoryTree(), "Foundation", "Libraries", "Sales Data");
            }
        });
        // invokeLater is used instead of onEdt because the display opens a modal dialog, which
        // would block a waiting call until it closed.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                library.onDisplayLibname();
            }
        });
        // Polls visible dialogs up to 100 times, 100 ms apart, for one holding the LIBNAME panel;
        // the rule does not close that panel's dialog.
        final javax.swing.JDialog dialog = DesignerFixture.waitForDialog(SASLibnameDialog.cSASLibnamePanel.class);
        String text = DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                String s = ((javax.swing.text.JTextComponent) DesignerFixture.find(dialog.getContentPane(),
                    com.ralnoro.workspace.WATextArea.class)).getText();
                dialog.dispose();
                return s;
            }
        });
        // The text must begin with a LIBNAME statement for the libref sales.
        assertTrue(text, text.startsWith("LIBNAME sales "));
    }

    @Test
    public void everyCommandOfTheListenerHasAMenuItem() throws Exception
    {
        Set commands = new HashSet();
        collectCommands(s_workspace.getMenuObject().getMenuBar().getSubElements(), commands);
        // Reflection picks the static String fields of the command listener; setAccessible allows
        // private ones, and get(null) reads a static value. Each value must be the action command
        // of some menu item.
        Field[] fields = DefaultCommandListener.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i].getType() != String.class || !Modifier.isStatic(fields[i].getModifiers()))
                continue;
            fields[i].setAccessible(true);
            String sCommand = (String) fields[i].get(null);
            assertTrue(fields[i].getName() + " " + sCommand + " has no menu item", commands.contains(sCommand));
        }
        // These two commands must be on the menus as well.
        assertTrue(commands.contains("_reports_") && commands.contains("_clearproject_"));
    }

    private static void collectCommands(javax.swing.MenuElement[] elements, Set commands)
    {
        for (int i = 0; i < elements.length; i++)
        {
            Component c = elements[i].getComponent();
            // JMenu is skipped because it is also an AbstractButton; recursing through
            // sub-elements reaches the items inside the menus' popups.
            if (c instanceof AbstractButton && !(c instanceof JMenu))
                commands.add(((AbstractButton) c).getActionCommand());
            collectCommands(elements[i].getSubElements(), commands);
        }
    }

    @Test
    public void theViewMenuShowsAndHidesATreeAndKeepsTheChoice() throws Exception
    {
        // The item is found by its action command; if none matches, isSelected below throws
        // NullPointerException.
        final AbstractButton item = menuItem(s_workspace.getMenuObject().getMenuBar().getSubElements(), "_metadatatree_");
        final JTabbedPane tabs = (JTabbedPane) trees().getTreeComponent();
        // Two rounds toggle the tree off and on again, in either order, so the test leaves the
        // visibility as it found it.
        for (int i = 0; i < 2; i++)
        {
            // The expected state is the opposite of the item's state before the click. For
            // example, if the item is selected, bShown is false, so afterwards the Metadata tab
            // and the stored property must both be off.
            final boolean bShown = !item.isSelected();
            DesktopFixture.onEdt(new Callable()
            {
                public Object call()
                {
                    item.doClick();
                    return null;
                }
            });
            assertEquals(bShown, tabs.indexOfTab("Metadata") >= 0);
            // The default passed is !bShown, so a property that was never written fails the check;
            // the click must store the choice.
            assertEquals(bShown, s_workspace.getAppDefaultsFile().getPropertyBoolean("Trees.MetadataInventoryTree.Visible", !bShown));
        }
    }

    /**
     * Same depth-first walk as collectCommands, returning the first non-menu item with the
     * command, or null.
     */
    private static AbstractButton menuItem(javax.swing.MenuElement[] elements, String sCommand)
    {
        for (int i = 0; i < elements.length; i++)
        {
            Component c = elements[i].getComponent();
            if (c instanceof AbstractButton && !(c instanceof JMenu) && sCommand.equals(((AbstractButton) c).getActionCommand()))
                return (AbstractButton) c;
            AbstractButton b = menuItem(elements[i].getSubElements(), sCommand);
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    public void theMenusActOnThePartOfTheWindowThatHasTheFocus() throws Exception
    {
        final WsOMAView view = openProperties("Foundation", "Jobs", "Load Orders");
        final WAInternalFrame frame = view.getFrame();
        DesktopFixture.onEdt(new Callable()
        {
            public Object call() throws Exception
            {
                // setSelected can throw PropertyVetoException, which is why this call() declares
                // Exception.
                frame.setSelected(true);
                // Focus is moved by calling followFocus directly, first to the frame's panel and
                // then to the tree, checking the tree actions after each move.
                TheAppWA.followFocus(s_workspace, view.getMainPanel());
                assertFalse("a tree's actions are off while a window has the focus", treeActionActive());
                TheAppWA.followFocus(s_workspace, trees().getInventoryTree());
                assertTrue("the tree's actions are on once it has the focus", treeActionActive());
                // Once the tree follows the focus, no internal frame stays selected on the
                // desktop.
                assertNull(s_workspace.getDesktopWindowHandle().getSelectedFrame());
                return null;
            }
        });
        frame.dispose();
    }

    @Test
    public void aJobOpensInTheProcessDesignerWithItsOverviewAndServer() throws Exception
    {
        final WsDataTreeNode job = DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                return DesktopFixture.find(trees().getInventoryTree(), "Foundation", "Jobs", "Load Orders");
            }
        });
        WsEditorOMAView view = DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                // Opens the job in the process designer and answers its editor view; the overview
                // window is checked after this.
                return JobTreeNode.showProcessView(job.getMetadata());
            }
        });
        assertNotNull("the overview shows the diagram",
            ((com.ralnoro.wadmin.pfd.WAPFDOverviewWindow) s_workspace.getOverviewWindow()).getOverview());
        // the sample has no server context: the job runs on the local server, which the title names
        assertTrue(view.getFrame().getTitle(), view.getFrame().getTitle().endsWith(" : Load Orders : Local"));
        view.getFrame().dispose();
    }

    @Test
    public void theToolsMenuDeploysTheSelectedJob() throws Exception
    {
        final WorkspaceTree inventory = trees().getInventoryTree();
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                // The tree takes the focus and Load Orders is selected first, so the Tools items
                // act on that job.
                TheAppWA.followFocus(s_workspace, inventory);
                inventory.setSelectionPath(new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode)
                    DesktopFixture.find(inventory, "Foundation", "Jobs", "Load Orders")).getPath()));
                for (String sId : new String[] { "deploy", "deploystoredprocess" })
                {
                    // These items are found by component name, not by action command as in
                    // menuItem.
                    AbstractButton item = menuItemById(s_workspace.getMenuObject().getMenuBar().getSubElements(), sId);
                    // Each item must be visible and enabled. doClick runs on the event thread, and
                    // the rule closes the message it opens and records its text.
                    assertTrue(sId, item.isVisible() && item.isEnabled());
                    item.doClick();
                }
                return null;
            }
        });
        // The texts recorded by the rule must include both deploy messages naming the job.
        String texts = dialogs.getTexts().toString();
        assertTrue(texts, texts.contains("Deploy for Scheduling: Load Orders"));
        assertTrue(texts, texts.contains("Deploy as a Stored Process: Load Orders"));
    }

    @Test
    public void aTreeOfADialogLeavesTheMenusToTheMainWindowsTree() throws Exception
    {
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                JTabbedPane tabs = (JTabbedPane) trees().getTreeComponent();
                // The Inventory tab is selected and given the focus first, so one tree holds the
                // actions before the chooser is involved.
                tabs.setSelectedIndex(tabs.indexOfTab("Inventory"));
                TheAppWA.followFocus(s_workspace, trees().getInventoryTree());
                // a group chooser's tree gets the focus (New Object, Group...)
                WorkspaceTree chooser = s_workspace.getBrowseTree();
                // The chooser's focus listeners get a FOCUS_GAINED event directly, so no window
                // has to be shown or focused.
                java.awt.event.FocusListener[] listeners = chooser.getFocusListeners();
                for (int i = 0; i < listeners.length; i++)
                    listeners[i].focusGained(new java.awt.event.FocusEvent(chooser, java.awt.event.FocusEvent.FOCUS_GAINED));
                // Exactly one active Check In action means the chooser's tree did not add its own
                // next to the main window's tree.
                int iCheckin = 0;
                WsAbstractAction[] actions = WsAbstractAction.getActiveActions();
                for (int i = 0; i < actions.length; i++)
                    iCheckin += "checkin".equals(actions[i].getMenuSupportId()) ? 1 : 0;
                assertEquals("Project > Check In reaches one tree", 1, iCheckin);
                return null;
            }
        });
    }

    /**
     * Same walk as menuItem, but it matches Component.getName against the id.
     */
    private static AbstractButton menuItemById(javax.swing.MenuElement[] elements, String sId)
    {
        for (int i = 0; i < elements.length; i++)
        {
            Component c = elements[i].getComponent();
            if (c instanceof AbstractButton && !(c instanceof JMenu) && sId.equals(c.getName()))
                return (AbstractButton) c;
            AbstractButton b = menuItemById(elements[i].getSubElements(), sId);
            if (b != null)
                return b;
        }
        return null;
    }

    /** Whether an action of a workspace tree (Properties, Delete, Refresh...) receives menu commands. */
    private static boolean treeActionActive()
    {
        // Any active action whose class is nested in WorkspaceTree counts; no particular action is
        // required.
        WsAbstractAction[] actions = WsAbstractAction.getActiveActions();
        for (int i = 0; i < actions.length; i++)
        {
            if (actions[i].getClass().getEnclosingClass() == WorkspaceTree.class)
                return true;
        }
        return false;
    }
}
