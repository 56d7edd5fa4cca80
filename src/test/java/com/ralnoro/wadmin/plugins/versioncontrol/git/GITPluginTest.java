/*
 * Checks that the plug-in loader lists GITPlugin and its options tab, and that settings saved by
 * the tab are read back. It also checks that those settings reach the plug-in, whether through the
 * tab or through ArchiveCorePlugin at start. It presses the tab's Test Connection with a plain
 * path, a file URL and a missing repository. Fields are found through their JLabel's localized
 * text from BUNDLE and its labelFor, and buttons by their text, both through a recursive walk of
 * the component tree. Test Connection reports its result on System.err, so testConnection captures
 * that stream for the checks.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.GITHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.ArchiveCorePlugin;
import com.ralnoro.workspace.plugins.VersionControlPluginInterface;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The plug-in as the application finds it, and its options tab's Test Connection.
 */
public class GITPluginTest extends GitTestSupport {

    /**
     * Field labels and button texts are looked up in this bundle, so the tests follow the texts
     * the panel actually shows.
     */
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(GITClientConfigPanel.class);

    @Test
    public void pluginLoaderFindsThePluginAndItsOptionsTab() {
        // Plug-ins are listed by interface name; the loop keeps the last GITPlugin found, and a
        // null result fails the next assertion.
        List plugins = new PluginLoader().getPlugins(VersionControlPluginInterface.class.getName());
        GITPlugin plugin = null;
        for (Object p : plugins) {
            if (p instanceof GITPlugin) {
                plugin = (GITPlugin) p;
            }
        }
        assertNotNull("GITPlugin listed", plugin);
        assertTrue(plugin instanceof ApplicationOptionsPluginInterface);
        assertTrue(plugin.getApplicationOptionTab() instanceof GITClientConfigPanel);
    }

    @Test
    public void optionsTabSavesAndLoadsThroughTheArchiveCore() throws Exception {
        GITClientConfigPanel tab = new GITClientConfigPanel(new GITHandler());
        field(tab, "GITClientConfigPanel.ProgramPathFieldLabel.txt").setText(s_git);
        field(tab, "GITClientConfigPanel.LocalRootPathLabel.txt").setText(m_root.getPath());
        field(tab, "GITClientConfigPanel.ServerLabel.txt").setText(m_bare.getPath());
        // moveDataToStore saves the typed values; a second, new panel then proves they were stored
        // and not just kept in the first one.
        tab.moveDataToStore();

        GITClientConfigPanel reopened = new GITClientConfigPanel(new GITHandler());
        reopened.moveDataToView();
        assertEquals(s_git, field(reopened, "GITClientConfigPanel.ProgramPathFieldLabel.txt").getText());
        // The local root path comes back with a trailing separator added, so it is compared with
        // m_root's path plus File.separator.
        assertEquals(m_root.getPath() + File.separator,
                     field(reopened, "GITClientConfigPanel.LocalRootPathLabel.txt").getText());
        assertEquals(m_bare.getPath(), field(reopened, "GITClientConfigPanel.ServerLabel.txt").getText());
        // the listed plug-in works with the saved settings
        VersionControlPluginInterface plugin = (VersionControlPluginInterface) Workspace.getWorkspace()
            .getPluginLoader().getPlugins(GITPlugin.class.getName()).get(0);
        assertEquals(m_bare.getPath(), plugin.getConfigurationProperties().getProperty(GITConstantKey.REPOSITORY_KEY));
        assertTrue(plugin.isConfigurationCorrect());
    }

    @Test
    public void savedSettingsAreGivenToThePluginAtStart() throws Exception {
        VersionControlPluginInterface plugin = (VersionControlPluginInterface) Workspace.getWorkspace()
            .getPluginLoader().getPlugins(GITPlugin.class.getName()).get(0);
        // Writes the settings to the file that ArchiveCorePlugin reads, in the test home, using
        // Properties.store; try-with-resources closes the file before initPlugin reads it.
        try (FileOutputStream out = new FileOutputStream(new File(s_home.getRoot(), ArchiveCorePlugin.FILE_NAME))) {
            settings().store(out, null);
        }

        // A new ArchiveCorePlugin starting up must pass the stored repository path to the plug-in
        // instance that is already listed.
        new ArchiveCorePlugin().initPlugin();
        assertEquals(m_bare.getPath(), plugin.getConfigurationProperties().getProperty(GITConstantKey.REPOSITORY_KEY));
    }

    @Test
    public void testConnectionSucceedsWithABareRepositoryPath() throws Exception {
        String out = testConnection(m_bare.getPath());

        assertTrue(out, out.contains(BUNDLE.getString("GITClientConfigPanel.TestConnection.Success.txt")));
        // A successful test leaves an archive list in the working copy, which shows it cloned and
        // committed and did not just check the path.
        assertTrue(new File(workingCopy(), "Archives.xml").isFile());
    }

    @Test
    public void testConnectionSucceedsWithAFileUrl() throws Exception {
        String out = testConnection("file://" + m_bare.getPath());

        assertTrue(out, out.contains(BUNDLE.getString("GITClientConfigPanel.TestConnection.Success.txt")));
    }

    @Test
    public void testConnectionFailsWithoutARepository() throws Exception {
        String out = testConnection("file://" + new File(m_tmp.getRoot(), "missing.git").getPath());

        assertTrue(out, out.contains(BUNDLE.getString("GITClientConfigPanel.TestConnection.Failed.txt")));
        // Both texts are checked, so a run that printed failure and then success would not pass.
        assertFalse(out.contains(BUNDLE.getString("GITClientConfigPanel.TestConnection.Success.txt")));
    }

    /** Fills the tab as a user would, presses Test Connection and returns what it reported. */
    private String testConnection(String repository) throws Exception {
        GITClientConfigPanel tab = new GITClientConfigPanel(new GITHandler());
        field(tab, "GITClientConfigPanel.ProgramPathFieldLabel.txt").setText(s_git);
        field(tab, "GITClientConfigPanel.LocalRootPathLabel.txt").setText(m_root.getPath());
        field(tab, "GITClientConfigPanel.ServerLabel.txt").setText(repository);

        // The original stream is kept so that the finally block can put it back even if the click
        // throws.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on the capture, and UTF-8 again when it is read back, keep non-ASCII
        // text intact.
        System.setErr(new PrintStream(out, true, "UTF-8"));
        try {
            button(tab, BUNDLE.getString("GITClientConfigPanel.TestConnectionButton.txt")).doClick();
        } finally {
            System.setErr(err);
        }
        return out.toString("UTF-8");
    }

    /**
     * Walks the tree depth-first and returns the component set as labelFor on the first JLabel
     * showing the bundle text for labelKey; it returns null if no label matches, and also if the
     * matching label has no labelFor set.
     */
    private static JTextComponent field(Container c, String labelKey) {
        String text = BUNDLE.getString(labelKey);
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
                return (JTextComponent) ((JLabel) child).getLabelFor();
            }
            if (child instanceof Container) {
                JTextComponent found = field((Container) child, labelKey);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first walk as field, but it matches buttons by their exact text; it returns
     * the first match, or null if there is none.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
