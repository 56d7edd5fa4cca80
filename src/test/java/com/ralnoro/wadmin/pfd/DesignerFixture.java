package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.JobTreeNode;
import com.ralnoro.wadmin.visuals.TheAppWA;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * GUI test support for the process designer (runs under an X display, e.g. xvfb-run): the desktop
 * started once as the application starts it, jobs opened the way the job tree node opens them,
 * objects dropped on a diagram as a drag from the trees or the Process Library delivers them, and
 * the messages of dialogs that would block a test (they are recorded and closed).
 */
public final class DesignerFixture
{
    /** Texts of the message dialogs closed so far. */
    public static final List MESSAGES = Collections.synchronizedList(new ArrayList());

    private static boolean s_started;

    private DesignerFixture()
    {
    }

    /** Work run on the event thread. */
    public interface Work
    {
        void run() throws Exception;
    }

    /** Runs the work on the event thread and waits for it; its exception is rethrown. */
    public static void edt(final Work work) throws Exception
    {
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    work.run();
                }
                catch (Exception e)
                {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    /** Lets queued events run. */
    public static void settle() throws Exception
    {
        edt(new Work()
        {
            public void run()
            {
            }
        });
    }

    /** Starts the desktop once (repository in the fixture's temporary folder). */
    public static synchronized Workspace start() throws Exception
    {
        new PFDFixture();
        if (!s_started)
        {
            s_started = true;
            edt(new Work()
            {
                public void run()
                {
                    TheAppWA.start();
                }
            });
            Thread closer = new Thread("W11 dialog closer")
            {
                public void run()
                {
                    while (true)
                    {
                        try
                        {
                            Thread.sleep(300);
                            closeMessageDialogs();
                        }
                        catch (Exception e)
                        {
                            // keep watching
                        }
                    }
                }
            };
            closer.setDaemon(true);
            closer.start();
            if (Boolean.getBoolean("w11.debug"))
            {
                Thread dog = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(Long.getLong("w11.debug.after", 40000L).longValue());
                            javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(new Rectangle(0, 0, 1280, 1024)), "png", new java.io.File("/tmp/w11-hang.png"));
                            for (java.util.Map.Entry e : Thread.getAllStackTraces().entrySet())
                            {
                                if (!((Thread) e.getKey()).getName().startsWith("AWT-EventQueue"))
                                    continue;
                                StackTraceElement[] st = (StackTraceElement[]) e.getValue();
                                for (int i = 0; i < st.length; i++)
                                    System.out.println("   HANG " + st[i]);
                            }
                            System.exit(3);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                };
                dog.setDaemon(true);
                dog.start();
            }
        }
        return Workspace.getWorkspace();
    }

    private static void closeMessageDialogs()
    {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
        {
            if (!windows[i].isVisible())
                continue;
            final List panes = new ArrayList();
            findAll(windows[i], JOptionPane.class, panes);
            for (int j = 0; j < panes.size(); j++)
            {
                final JOptionPane pane = (JOptionPane) panes.get(j);
                if (!pane.isShowing())
                    continue;
                MESSAGES.add(String.valueOf(pane.getMessage()));
                // "no" to questions (keep what is there), "OK" to messages
                final int answer = pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION
                                   : JOptionPane.NO_OPTION;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        pane.setValue(Integer.valueOf(answer));
                    }
                });
            }
        }
    }

    private static void findAll(Container c, Class type, List out)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component k = c.getComponent(i);
            if (type.isInstance(k))
                out.add(k);
            else if (k instanceof Container)
                findAll((Container) k, type, out);
        }
    }

    /** The transform the transform manager registers for the class. */
    public static TransformInterface transform(String sClass)
    {
        return ((WAdminTreeObject) Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(sClass);
    }

    /** Opens the job as its tree node does, with the diagram tab shown; call on the event thread. */
    public static WAPFDEditorOMAView open(CMetadata job)
    {
        WAPFDEditorOMAView view = (WAPFDEditorOMAView) JobTreeNode.showProcessView(job);
        ((JTabbedPane) find(view.getFrame().getContentPane(), JTabbedPane.class)).setSelectedIndex(0);
        return view;
    }

    /** Closes the view's frame without asking; call on the event thread. */
    public static void close(WAPFDEditorOMAView view)
    {
        ((com.ralnoro.workspace.WAStandardInternalFrame) view.getFrame()).closeFrame(false);
    }

    /**
     * Drops the object on the primitive (null: on the empty canvas) as a drag from a tree or the
     * Process Library does: a DNDObject holding it, handed to the diagram's drop target.
     */
    public static void drop(PFDPanel panel, PFDPrimitive where, Object what)
    {
        Point at;
        if (where == null)
        {
            Rectangle all = panel.getModel().getBounds();
            at = all == null ? new Point(100, 100) : new Point(all.x + all.width + 150, all.y + all.height + 150);
        }
        else
        {
            at = pointOn(panel, where);
        }
        final DNDObject data = new DNDObject();
        data.add(what);
        DropTargetDropEvent event = new DropTargetDropEvent(panel.getDropTarget().getDropTargetContext(), at,
                                                            DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
        {
            public Transferable getTransferable()
            {
                return data;
            }

            public void dropComplete(boolean success)
            {
            }
        };
        panel.getDNDAdapter().drop(event);
    }

    /** A point of the diagram at which the primitive is the one picked (its center if none). */
    public static Point pointOn(PFDPanel panel, PFDPrimitive primitive)
    {
        Rectangle box = primitive.getBBox();
        double scale = panel.getViewScale();
        for (int y = box.y; y <= box.y + box.height; y++)
        {
            for (int x = box.x + box.width / 2, d = 0; d <= box.width; d++, x += (d % 2 == 0 ? d : -d))
            {
                Point p = new Point((int) Math.round(x * scale), (int) Math.round(y * scale));
                if (panel.pickPrimitive(p.x, p.y) == primitive)
                    return p;
            }
        }
        return new Point((int) ((box.x + box.width / 2) * scale), (int) ((box.y + box.height / 2) * scale));
    }

    /** The link from the node of the object with the name, or null. */
    public static WAPFDLink linkFrom(PFDPanel panel, String sName)
    {
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof WAPFDLink && ((WAPFDLink) all[i]).getFromNode() instanceof WAPFDNode
                && sName.equals(((WAPFDNode) ((WAPFDLink) all[i]).getFromNode()).getMetadataObject().getName()))
                return (WAPFDLink) all[i];
        }
        return null;
    }

    /** A table object as the trees hand it out (in a store of its own). */
    public static CMetadata fromTree(CMetadata object)
    {
        return MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), object);
    }

    /** The first template node of the type ("INPUT" or "OUTPUT") on the diagram, or null. */
    public static PFDPrimitive template(PFDPanel panel, String sType)
    {
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (!(all[i] instanceof WAPFDTemplateNode))
                continue;
            Object md = ((WAPFDTemplateNode) all[i]).getWAPFDNodeModel().getMetadataObject();
            if (md instanceof AssociationProperty && sType.equalsIgnoreCase(((AssociationProperty) md).getMetadataType()))
                return all[i];
        }
        return null;
    }

    /** The node of the object with the name, or null. */
    public static WAPFDNode node(PFDPanel panel, String sName)
    {
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof WAPFDNode && ((WAPFDNode) all[i]).getMetadataObject() != null
                && sName.equals(((WAPFDNode) all[i]).getMetadataObject().getName()))
                return (WAPFDNode) all[i];
        }
        return null;
    }

    /** The names of the node objects on the diagram, sorted. */
    public static List nodeNames(PFDPanel panel)
    {
        List names = new ArrayList();
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof WAPFDNode && ((WAPFDNode) all[i]).getMetadataObject() != null)
                names.add(((WAPFDNode) all[i]).getMetadataObject().getName());
        }
        Collections.sort(names);
        return names;
    }

    /** How many links the diagram has. */
    public static int links(PFDPanel panel)
    {
        int n = 0;
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof WAPFDLink)
                n++;
        }
        return n;
    }

    /** Opens the properties of the node as its pop-up menu does; call on the event thread. */
    public static JInternalFrame properties(PFDPanel panel, PFDPrimitive node)
    {
        panel.clearSelections();
        panel.selectPrimitive(node, false);
        panel.handlePropertiesAction();
        return Workspace.getWorkspace().getDesktopWindowHandle().getSelectedFrame();
    }

    /** Shows every tab of the frame in turn (each loads its data), as clicks on them do. */
    public static List visitTabs(Container frame)
    {
        List titles = new ArrayList();
        JTabbedPane pane = (JTabbedPane) find(frame, JTabbedPane.class);
        for (int i = 0; pane != null && i < pane.getTabCount(); i++)
        {
            pane.setSelectedIndex(i);
            titles.add(pane.getTitleAt(i));
        }
        return titles;
    }

    /** Shows the tab holding the component, as a click on it does. */
    public static void showTab(Component tab)
    {
        JTabbedPane pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tab);
        Component page = tab;
        while (page.getParent() != pane)
            page = page.getParent();
        pane.setSelectedComponent(page);
    }

    /** The text of the first text component in the container. */
    public static String text(Container c)
    {
        JTextComponent t = (JTextComponent) find(c, JTextComponent.class);
        return t == null ? null : t.getText();
    }

    /** The first component of the class in the container, or null. */
    public static Component find(Container c, Class type)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component k = c.getComponent(i);
            if (type.isInstance(k))
                return k;
            if (k instanceof Container)
            {
                Component found = find((Container) k, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The button with the text in the container, or null. */
    public static AbstractButton button(Container c, String sText)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component k = c.getComponent(i);
            if (k instanceof AbstractButton && sText.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container)
            {
                AbstractButton found = button((Container) k, sText);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
