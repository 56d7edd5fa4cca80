package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * GUI test support: work run on the event thread, components found in windows, and a user's hand on
 * the designers and wizards that define tables (choose a node, type into a field, press Next and
 * Finish on the event thread, drive a sub-dialog); objects made in the repository of WadminFixture.
 * The GuiTests' ModalDialogCloser answers the message boxes.
 */
public final class DesignerFixture
{
    /** The temporary folder of the repository file and the application home (WadminFixture's). */
    public static final File DIR = WadminFixture.DIR;

    private static final WAdminResource WIZARD = new WAdminResource(WAWizardDialog.class);

    private DesignerFixture()
    {
    }

    /** The 8-character id of the default repository. */
    public static String repositoryId()
    {
        return Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17);
    }

    /** A new object store of the repository. */
    public static MdObjectStore store()
    {
        return MdObjectFactory.createObjectStore();
    }

    /** A new object of a type in the default repository (saved with its store). */
    public static CMetadata create(MdObjectStore store, String name, String type)
    {
        return (CMetadata) MdObjectFactory.createComplexMetadataObject(store, name, type, repositoryId());
    }

    /** Work run on the event thread. */
    public interface Work
    {
        void run() throws Exception;
    }

    /** Runs the work on the event thread and waits for it; its exceptions and errors reach the caller. */
    public static void onEdt(final Work work) throws Exception
    {
        DesktopFixture.onEdt(new java.util.concurrent.Callable()
        {
            public Object call() throws Exception
            {
                work.run();
                return null;
            }
        });
    }

    /** Lets queued events run. */
    public static void settle() throws Exception
    {
        onEdt(new Work()
        {
            public void run()
            {
            }
        });
    }

    /** The first component of a type under a container, or null. */
    public static Component find(Container c, Class type)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component child = c.getComponent(i);
            if (type.isInstance(child))
                return child;
            if (child instanceof Container)
            {
                Component found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The button with a text under a container, or null. */
    public static AbstractButton button(Container c, String text)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component child = c.getComponent(i);
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container)
            {
                AbstractButton found = button((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Opens a wizard as its menu item does, but without waiting for it to close. */
    public static void open(final WAWizardDialog wizard) throws Exception
    {
        onEdt(new Work()
        {
            public void run()
            {
                wizard.setModal(false);
                wizard.setVisible(true);
            }
        });
    }

    /** Presses a button of the wizard ("Next", "Finish", "Back") on the event thread. */
    public static void press(final WAWizardDialog wizard, String key) throws Exception
    {
        final AbstractButton b = button(wizard.getRootPane(), WIZARD.getString("WAWizardDialog." + key + ".txt"));
        if (b == null)
            throw new AssertionError("no button " + key);
        onEdt(new Work()
        {
            public void run()
            {
                if (!b.isEnabled())
                    throw new AssertionError(b.getText() + " is disabled on " + wizard.getCurrentTab().getClass().getName()
                       );
                b.doClick();
            }
        });
    }

    /** Chooses, in the first combo box under a container that offers it, the item with a text. */
    public static void choose(final Container c, final String item) throws Exception
    {
        onEdt(new Work()
        {
            public void run()
            {
                if (!choose(c, item, c))
                    throw new AssertionError("no combo box offers " + item);
            }
        });
    }

    private static boolean choose(Container c, String item, Container top)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component child = c.getComponent(i);
            if (child instanceof javax.swing.JComboBox)
            {
                javax.swing.JComboBox combo = (javax.swing.JComboBox) child;
                for (int k = 0; k < combo.getItemCount(); k++)
                    if (item.equals(String.valueOf(combo.getItemAt(k))))
                    {
                        combo.setSelectedIndex(k);
                        return true;
                    }
            }
            else if (child instanceof Container && choose((Container) child, item, top))
                return true;
        }
        return false;
    }

    /** Presses a button on the event thread without waiting (it may open a modal dialog). */
    public static void clickLater(final AbstractButton b)
    {
        if (b == null)
            throw new AssertionError("no such button");
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                b.doClick();
            }
        });
    }

    /** The button whose action is of a class, under a container, or null. */
    public static AbstractButton buttonFor(Container c, Class actionType)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component child = c.getComponent(i);
            if (child instanceof AbstractButton && actionType.isInstance(((AbstractButton) child).getAction()))
                return (AbstractButton) child;
            if (child instanceof Container)
            {
                AbstractButton found = buttonFor((Container) child, actionType);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Waits (10 s at most) for a shown dialog holding a component of a type, and returns it. */
    public static JDialog waitForDialog(final Class panelType) throws Exception
    {
        for (int n = 0; n < 100; n++)
        {
            final JDialog[] found = new JDialog[1];
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++)
                        if (windows[i] instanceof JDialog && windows[i].isShowing()
                            && find(((JDialog) windows[i]).getContentPane(), panelType) != null)
                            found[0] = (JDialog) windows[i];
                }
            });
            if (found[0] != null)
                return found[0];
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with a " + panelType.getName());
    }

    /** Presses OK in a dialog and waits (10 s at most) until it has closed. */
    public static void pressOk(final JDialog dialog) throws Exception
    {
        final AbstractButton ok = button(dialog.getRootPane(), new WAdminResource(com.ralnoro.workspace.WAStandardDialog.class)
            .getString("WAStandardDialog.OK.txt"));
        clickLater(ok);
        for (int n = 0; n < 100 && dialog.isShowing(); n++)
            Thread.sleep(100);
        if (dialog.isShowing())
            throw new AssertionError("dialog still open");
        settle();
    }

    /** Types a text into the field (text field or editable combo box) a label with a text names. */
    public static void type(final Container c, final String label, final String text) throws Exception
    {
        onEdt(new Work()
        {
            public void run()
            {
                javax.swing.JLabel l = label(c, label);
                if (l == null || l.getLabelFor() == null)
                    throw new AssertionError("no field labelled " + label);
                Component field = l.getLabelFor();
                if (field instanceof javax.swing.JComboBox)
                {
                    ((javax.swing.JComboBox) field).setSelectedItem(text);
                    field = ((javax.swing.JComboBox) field).getEditor().getEditorComponent();
                }
                ((javax.swing.text.JTextComponent) field).setText(text);
            }
        });
    }

    private static javax.swing.JLabel label(Container c, String text)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component child = c.getComponent(i);
            if (child instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) child).getText()))
                return (javax.swing.JLabel) child;
            if (child instanceof Container)
            {
                javax.swing.JLabel found = label((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Selects the node of a tree whose path (by the nodes' texts) ends with the given names. */
    public static void select(final JTree tree, final String[] names) throws Exception
    {
        onEdt(new Work()
        {
            public void run()
            {
                TreeModel model = tree.getModel();
                Object node = model.getRoot();
                TreePath path = new TreePath(node);
                for (int n = 0; n < names.length; n++)
                {
                    Object next = null;
                    for (int i = 0; i < model.getChildCount(node); i++)
                        if (names[n].equals(model.getChild(node, i).toString()))
                            next = model.getChild(node, i);
                    if (next == null)
                        throw new AssertionError("no node " + names[n] + " under " + node);
                    node = next;
                    path = path.pathByAddingChild(node);
                }
                tree.setSelectionPath(path);
            }
        });
    }
}
