/*
 * Checks that dropping a table onto a group node of the Warehouse tree moves it into that group,
 * both in the repository and in the tree. The test simulates the drop by calling the tree's
 * DropTarget directly with a hand-built DropTargetDropEvent, inside DesktopFixture.onEdt so the
 * drop runs on the event thread. The assertions run afterwards on the test thread. The desktop is
 * started once on a sample workspace before the test and restored after it.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Root;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * Dropping objects into a folder (004 DefaultFolderNode, the main window's Warehouse tree's group
 * nodes): a table dropped on a group leaves its old group and becomes a member of the new one in
 * the repository. Needs a display: the tree's DropTarget.
 */
public class FolderDropGuiTest
{
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    /**
     * Set once in start() and shared by every test of the class.
     */
    private static Workspace s_workspace;

    @BeforeClass
    public static void start() throws Exception
    {
        // Undone by restore() after the class's last test.
        s_workspace = DesktopFixture.startOnSample("f1-folderdrop");
    }

    @AfterClass
    public static void restore() throws Exception
    {
        DesktopFixture.restore();
    }

    @Test
    public void aTableDroppedOnAGroupMovesIntoIt() throws Exception
    {
        final WAdminTree_Warehouse tree = ((WAdminTreeObject) s_workspace.getTreeObject()).getWarehouseTree();
        // One-element array so the anonymous drop event can record its result; anonymous classes
        // can only capture final locals.
        final boolean[] completed = new boolean[1];
        // onEdt hands back what call() returns, here the ORDERS metadata, which is needed after
        // the drop to look up its groups.
        final CMetadata orders = DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                final CMetadata table = ((WsTreeNode) DesktopFixture.find(tree, "Foundation", "Source Tables", "ORDERS")).getMetadata();
                DefaultMutableTreeNode jobs = (DefaultMutableTreeNode) DesktopFixture.find(tree, "Foundation", "Jobs");
                // Bounds of the Jobs row; the drop point is 2 pixels inside its top-left corner,
                // e.g. a row at (20, 40) gets a drop at (22, 42), so the drop lands on Jobs
                // itself.
                Rectangle r = tree.getPathBounds(new TreePath(jobs.getPath()));
                // what the tree's DropTarget hands its listener when ORDERS is dropped on Jobs
                tree.getDropTarget().drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(),
                    new Point(r.x + 2, r.y + 2), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE)
                {
                    // The event is built by hand with no real transfer, so the flavors come from
                    // wrapping the dragged table in a DNDObject.
                    public DataFlavor[] getCurrentDataFlavors()
                    {
                        return new DNDObject(table).getTransferDataFlavors();
                    }

                    // Left empty so accepting does not reach into the drop target context of a
                    // drag that never started.
                    public void acceptDrop(int action)
                    {
                    }

                    // Records the success flag the drop handling reports; it is checked once onEdt
                    // has returned.
                    public void dropComplete(boolean bSuccess)
                    {
                        completed[0] = bSuccess;
                    }
                });
                return table;
            }
        });
        assertTrue(completed[0]);
        // Read back through a fresh object store by FQID, so the check sees the stored groups and
        // not the tree's copy; exactly one group, Jobs, means the table also left Source Tables.
        List groups = ((Root) MdObjectFactory.createObjectStore().getObject(orders.getFQID())).getTrees();
        assertEquals(1, groups.size());
        assertEquals("Jobs", ((CMetadata) groups.get(0)).getName());
        DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                // Rebuilds the tree so the child names below reflect the move.
                tree.refresh();
                return null;
            }
        });
        // ORDERS now follows Load Orders under Jobs, and Source Tables is left with CUSTOMERS
        // alone.
        assertEquals(Arrays.asList("Load Orders", "ORDERS"), DesktopFixture.childNames(tree, "Foundation", "Jobs"));
        assertEquals(Arrays.asList("CUSTOMERS"), DesktopFixture.childNames(tree, "Foundation", "Source Tables"));
    }
}
