/*
 * Tests the code editor views on sample desktops. The first test attaches a WsEditorOMAView to a
 * frame and types code. A helper thread then answers the file chooser that applyChanges is
 * expected to open on the EDT, and the test reads the chosen file back. The second test gives an
 * editor tab an owning view with a metadata object and checks that its Open and Save actions are
 * inactive. restore() resets the desktop after each test.
 */
package com.ralnoro.workspace.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.wadmin.visuals.DesktopFixture;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Tools &gt; Code Editor: saving the view (OK, Apply, Yes to saving the changes on close) writes
 * the changed code to the file the user picks; the editor tab of an object's view leaves File &gt;
 * Open and Save to that view.
 */
public class CodeEditorGuiTest
{
    @After
    public void restore() throws Exception
    {
        DesktopFixture.restore();
    }

    @Test
    public void savingTheChangedCodeWritesItToTheChosenFile() throws Exception
    {
        DesktopFixture.startOnSample("w28-editor");
        // The file lies in the folder named by the wadmin.home property.
        final File file = new File(System.getProperty("wadmin.home"), "prog.sas");
        final WsEditorOMAView view = new WsEditorOMAView();
        DesktopFixture.onEdt(() -> {
            WsViewFactory.attachViewToFrame(null, view, new WASplittablePropertyFrame());
            // The editor starts empty, so replacing the selection makes the text exactly "data a;
            // run;".
            view.getEditorTab().m_txtEditor.replaceSelection("data a; run;");
            return null;
        });
        // Polls up to 100 times, 100 ms apart (about 10 s), for a showing JDialog whose first
        // content component is a JFileChooser. It then picks the file and approves it on the EDT,
        // and stops after the first such dialog.
        Thread chooser = new Thread(() -> {
            for (int i = 0; i < 100; i++)
            {
                for (Window w : Window.getWindows())
                {
                    if (w.isShowing() && w instanceof JDialog
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
                    {
                        final JFileChooser fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        // As a daemon, the thread does not keep the JVM alive if no chooser ever appears.
        chooser.setDaemon(true);
        chooser.start();
        // applyChanges runs on the EDT and is expected to return true once the helper thread
        // approves the chooser.
        assertTrue((Boolean) DesktopFixture.onEdt(() -> view.applyChanges()));
        assertEquals("data a; run;", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void theEditorTabOfAnObjectsViewTakesNoFileOpenOrSave() throws Exception
    {
        DesktopFixture.startOnSample("w31-editor");
        assertFalse((Boolean) DesktopFixture.onEdt(() -> {
            WsEditorOMAView view = new WsEditorOMAView();
            view.setMetadataObject(Workspace.getWorkspace().getDefaultRepository());
            WsEditorPropertyTab tab = new WsEditorPropertyTab();
            tab.setOwningView(view);
            tab.updateWorkspaceUIComponents(true);
            // The tab's actions are checked after updateWorkspaceUIComponents(true), once the tab
            // has an owning view with a metadata object.
            return tab.m_actOpen.isActive() || tab.m_actSave.isActive();
        }));
    }
}
