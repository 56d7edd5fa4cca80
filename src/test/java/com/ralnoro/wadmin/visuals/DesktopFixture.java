package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Test support for the desktop start: a copy of the shipped sample repository
 * (003_wadmin/samples/repository.xml: library "Sales Data" with tables CUSTOMERS and ORDERS, job
 * "Load Orders", groups "Source Tables" and "Jobs" under the application's root group) and an
 * application home in a temporary folder, the desktop started on them, and helpers that read the
 * trees and components as a user sees them.
 */
public final class DesktopFixture
{
    /** Classes only ever loaded by name (metadata types, tree nodes, property views). */
    static final Class[] LOADED_BY_NAME = { com.ralnoro.metadata.SASLibrary.class,
        com.ralnoro.metadata.impl.PhysicalTableImpl.class, com.ralnoro.metadata.impl.ExternalTableImpl.class,
        com.ralnoro.metadata.Column.class, com.ralnoro.metadata.remote.impl.TreeImpl.class,
        com.ralnoro.metadata.remote.impl.JobImpl.class, com.ralnoro.metadata.TextStore.class,
        com.ralnoro.metadata.Document.class, com.ralnoro.metadata.Report.class, com.ralnoro.metadata.Group.class,
        com.ralnoro.metadata.SoftwareComponent.class, com.ralnoro.metadata.DatabaseSchema.class,
        com.ralnoro.metadata.Tree.class, com.ralnoro.metadata.TableCollection.class, PhysicalTableTreeNode.class, SASLibraryTreeNode.class, JobTreeNode.class,
        TreeTreeNode.class, DocumentTreeNode.class, ExternalTableTreeNode.class, GeneralTreeNode.class,
        TableCollectionTreeNode.class, PhysicalTableView.class, ExternalTableView.class, JobView.class,
        SASLibraryView.class, DocumentView.class, ReportView.class, TextStoreView.class, TreeView.class,
        GroupView.class, RootView.class, DatabaseSchemaView.class, TableCollectionView.class,
        com.ralnoro.wadmin.efi2.TextOriginUI.class, com.ralnoro.wadmin.efi2.TextRowHeaderUI.class,
        com.ralnoro.wadmin.efi2.TextColumnHeaderUI.class };

    /** The settings before {@link #useSample(String)}. */
    private static String s_sRepository;
    private static String s_sHome;
    private static boolean s_bInUse;
    private static boolean s_bStarted;

    private DesktopFixture()
    {
    }

    /**
     * Uses a copy of the sample repository ({@link #useSample(String)}), then builds and connects
     * the desktop on it.
     *
     * @param sName prefix of the temporary folder
     * @return the main window
     */
    public static Workspace startOnSample(String sName) throws Exception
    {
        useSample(sName);
        s_bStarted = true;
        return onEdt(new Callable()
        {
            public Object call()
            {
                return TheAppWA.start();
            }
        });
    }

    /**
     * Points the repository and the application home at a new temporary folder holding a copy of
     * the sample repository.
     *
     * @param sName prefix of the temporary folder
     */
    public static void useSample(String sName) throws Exception
    {
        // WadminFixture points both settings at its own folder when it is first loaded (as by
        // DesignerFixture); it is loaded here first, so that it cannot move them off the sample later.
        Class.forName(WadminFixture.class.getName());
        s_sRepository = System.getProperty("wadmin.repository");
        s_sHome = System.getProperty("wadmin.home");
        s_bInUse = true;
        File dir = Files.createTempDirectory(sName).toFile();
        dir.deleteOnExit();
        File repository = new File(dir, "repository.xml");
        repository.deleteOnExit();
        Files.copy(new File("003_wadmin/samples/repository.xml").toPath(), repository.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("wadmin.repository", repository.getPath());
        System.setProperty("wadmin.home", dir.getPath());
        // the shared store must not keep objects read from an earlier test's copy (same ids)
        MdObjectFactory.getInstance().getDetailObjectMap().clear();
    }

    /**
     * Ends a test class that used the sample: the repository and home settings get back the
     * values they had before, for the test classes that run next in the same JVM, and a desktop
     * started on the sample closes its session (so does an unconnected workspace, which forgets
     * the repositories it read from the sample).
     */
    public static void restore() throws Exception
    {
        if (!s_bInUse)
            return;
        s_bInUse = false;
        set("wadmin.repository", s_sRepository);
        set("wadmin.home", s_sHome);
        // a desktop started here, or repositories read from the sample by an unconnected workspace
        final Workspace ws = Workspace.getExistingWorkspace();
        if (ws != null && (s_bStarted || !ws.isConnected()))
        {
            onEdt(new Callable()
            {
                public Object call()
                {
                    ws.shutdownDesktop();
                    return null;
                }
            });
        }
        s_bStarted = false;
        MdObjectFactory.getInstance().getDetailObjectMap().clear();
    }

    private static void set(String sName, String sValue)
    {
        if (sValue == null)
            System.clearProperty(sName);
        else
            System.setProperty(sName, sValue);
    }

    /** Runs the call on the event thread and answers its result; its exceptions and errors reach the caller. */
    public static <T> T onEdt(final Callable c) throws Exception
    {
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    result[0] = c.call();
                }
                catch (Throwable t)
                {
                    failure[0] = t;
                }
            }
        });
        if (failure[0] instanceof Exception)
            throw (Exception) failure[0];
        if (failure[0] != null)
            throw (Error) failure[0];
        return (T) result[0];
    }

    /**
     * Opens the tree along the path of node names (from the first level under the hidden root)
     * as a user expands it, and answers the names of the children of the last node.
     */
    public static List childNames(final JTree tree, final String... path) throws Exception
    {
        return onEdt(new Callable()
        {
            public Object call()
            {
                TreeNode node = find(tree, path);
                List names = new ArrayList();
                for (int i = 0; i < node.getChildCount(); i++)
                    names.add(node.getChildAt(i).toString());
                return names;
            }
        });
    }

    /** The node at the end of the path of names, expanded; call on the event thread. */
    public static TreeNode find(JTree tree, String... path)
    {
        TreeNode node = (TreeNode) tree.getModel().getRoot();
        tree.expandPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
        for (int p = 0; p < path.length; p++)
        {
            TreeNode child = null;
            for (int i = 0; i < node.getChildCount() && child == null; i++)
            {
                if (path[p].equals(node.getChildAt(i).toString()))
                    child = node.getChildAt(i);
            }
            if (child == null)
                throw new AssertionError("no node " + path[p] + " under " + node);
            node = child;
            tree.expandPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
        }
        return node;
    }

    /** The components of the container and of its descendants. */
    public static List all(Container c)
    {
        List out = new ArrayList();
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            out.add(children[i]);
            if (children[i] instanceof Container)
                out.addAll(all((Container) children[i]));
        }
        return out;
    }
}
