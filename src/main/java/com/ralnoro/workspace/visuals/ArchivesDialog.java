/*
 * Lets the user manage the archives that a version control plug-in keeps for the workspace's
 * default repository. The list is filled from the plug-in's getArchives. Each button's action
 * command goes through cPanel.actionPerformed, which calls archive, retrieve, edit or the
 * plug-in's remove. After a command the list is reloaded, unless an exception ended it. Archiving
 * exports the chosen repository objects to a package file with MetadataXMLTransfer and commits
 * that file. Retrieving has the plug-in write the package file, then imports it into the
 * repository. All package files share one temporary folder, created on first use and kept for the
 * dialog's lifetime.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.ArchiveInfo;
import com.ralnoro.workspace.plugins.VersionControlPluginInterface;

/**
 * The archives of the version control plug-in: archives repository objects as a package written
 * by {@link MetadataExporter}'s export, lists the archives with their versions, retrieves one (or
 * the version before it) back into the repository with {@link MetadataImporter}'s import, renames
 * or redescribes one and removes one.
 */
public class ArchivesDialog extends WAStandardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(ArchivesDialog.class);

    /** The commands of the buttons, also the middle of their keys. */
    private static final String[] COMMANDS = {"Archive", "Retrieve", "RetrievePrevious", "Edit", "Remove"};

    private final VersionControlPluginInterface m_vcs;
    private final CMetadata m_repository;
    private final DefaultListModel m_mdlArchives = new DefaultListModel();
    private final JList m_lstArchives = new JList(m_mdlArchives);
    /**
     * Stays null until packageFile first runs; after that, every package file of this dialog is
     * made in this folder.
     */
    private File m_dir;

    /**
     * Shows the archives of the first version control plug-in, or says that none is loaded or
     * that its settings (Tools > Options) do not reach its repository.
     * @param workspace the application
     */
    public static void showArchives(Workspace workspace)
    {
        // Only the first loaded plug-in is used; any others are ignored here.
        List plugins = workspace.getPluginLoader().getPlugins(VersionControlPluginInterface.class);
        if (plugins.isEmpty())
            MessageUtil.displayMessage(bundle.getString("ArchivesDialog.NoPlugin.txt"), JOptionPane.ERROR_MESSAGE);
        else if (!((VersionControlPluginInterface) plugins.get(0)).isConfigurationCorrect())
            MessageUtil.displayMessage(bundle.getString("ArchivesDialog.NotConfigured.txt"), JOptionPane.ERROR_MESSAGE);
        else
            new ArchivesDialog(workspace, (VersionControlPluginInterface) plugins.get(0)).show();
    }

    /**
     * @param workspace the application; its default repository is the one archived and retrieved into
     * @param vcs the version control plug-in
     */
    public ArchivesDialog(Workspace workspace, VersionControlPluginInterface vcs)
    {
        super(workspace, bundle.getString("ArchivesDialog.Title.txt"), true);
        m_vcs = vcs;
        // Read once, so archiving and retrieving keep targeting this repository even if the
        // default changes while the dialog is open.
        m_repository = workspace.getDefaultRepository();
        setMainPanel(new cPanel());
        // Only a Close button is shown, because every action is taken by the side buttons.
        setOKButtonVisible(false);
        setCancelButtonVisible(false);
        setCloseButtonVisible(true);
        setResizable(true);
    }

    /** A file named after the archive, as the plug-in names its packages, in a folder of the dialog's. */
    private File packageFile(String sName) throws IOException
    {
        // deleteOnExit deletes in the reverse order of registration. The folder is registered
        // before its files, so the files are removed first and the then-empty folder can be
        // deleted.
        if (m_dir == null)
        {
            m_dir = Files.createTempDirectory("archives").toFile();
            m_dir.deleteOnExit();
        }
        // The file name comes from the archive name alone. For example, two retrieves of archive
        // "Q1" both use <folder>/Q1.spk.
        File file = new File(m_dir, sName + ".spk");
        file.deleteOnExit();
        return file;
    }

    private boolean ask(String sTitleKey, Object[] message)
    {
        // Gives true only for OK; Cancel or closing the prompt gives false.
        return JOptionPane.showConfirmDialog(this, message, bundle.getString(sTitleKey), JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /** Asks for the objects, name and description of a new archive, exports the objects and commits them. */
    private boolean archive() throws Exception
    {
        // Offers every object of each export type found in the default repository, in type order.
        List all = new ArrayList();
        for (int i = 0; i < MetadataXMLTransfer.EXPORT_TYPES.length; i++)
            all.addAll(MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.getStore(), m_repository.getFQID(),
                                                             MetadataXMLTransfer.EXPORT_TYPES[i], 0, ""));
        JList list = new JList(all.toArray());
        WATextField name = new WATextField(30);
        WATextField description = new WATextField(30);
        // A cancelled prompt returns true, so actionPerformed shows no "failed" message for it.
        if (!ask("ArchivesDialog.Archive.txt", new Object[] {bundle.getString("ArchivesDialog.Objects.txt"), new JScrollPane(list),
                 bundle.getString("ArchivesDialog.Name.txt"), name, bundle.getString("ArchivesDialog.Description.txt"), description}))
            return true;
        // A missing selection or a blank name has already shown its own error, so this also
        // returns true to avoid a second message.
        if (list.isSelectionEmpty() || name.getText().trim().length() == 0)
        {
            MessageUtil.displayMessage(bundle.getString("ArchivesDialog.NoObjects.txt"), JOptionPane.ERROR_MESSAGE);
            return true;
        }
        List objects = list.getSelectedValuesList();
        List paths = new ArrayList();
        for (int i = 0; i < objects.size(); i++)
        {
            CMetadata o = (CMetadata) objects.get(i);
            // Each archived object is recorded as "/" + name + "(" + type + ")". For example, an
            // object "Orders" of type "Table" gives "/Orders(Table)".
            paths.add(PathUrl.newPathUrlFromAbsolutePath(null, "/" + o.getName() + "(" + o.getCMetadataType() + ")"));
        }
        // The trimmed name is used for both the file and the archive, while the description is
        // kept exactly as typed.
        File file = packageFile(name.getText().trim());
        MetadataXMLTransfer.export(objects, m_repository.getName(), file);
        // The version is passed as null, since the interface says the plug-in sets it when the
        // commit succeeds.
        return m_vcs.commit(new ArchiveInfo(name.getText().trim(), description.getText(), Workspace.getWorkspace().getUsername(),
                                            new Date(), null, paths), file.getPath());
    }

    /** Writes an archive's package to a file and imports its objects into the repository. */
    private boolean retrieve(ArchiveInfo archive) throws Exception
    {
        File file = packageFile(archive.getName());
        // A false result from the plug-in skips the import, and actionPerformed then reports the
        // failure.
        if (!m_vcs.retrieve(archive, file.getPath()))
            return false;
        // The number of objects the import returns is shown to the user, together with the
        // archive's name and version.
        List made = MetadataXMLTransfer.importFile(file, m_repository.getFQID());
        MessageUtil.displayMessage(bundle.messageString("ArchivesDialog.Retrieved.fmt", archive.getName(), archive.getVersion(),
                                                        Integer.valueOf(made.size()), m_repository.getName()), JOptionPane.INFORMATION_MESSAGE);
        return true;
    }

    /** Asks for an archive's new name and description and commits it under them. */
    private boolean edit(ArchiveInfo archive)
    {
        WATextField name = new WATextField(archive.getName(), 30);
        WATextField description = new WATextField(archive.getDescription(), 30);
        if (!ask("ArchivesDialog.Edit.txt", new Object[] {bundle.getString("ArchivesDialog.Name.txt"), name,
                 bundle.getString("ArchivesDialog.Description.txt"), description}))
            return true;
        // The new description carries the current user and time and a null version, but keeps the
        // old archive's contained objects.
        return m_vcs.edit(archive, new ArchiveInfo(name.getText().trim(), description.getText(), Workspace.getWorkspace().getUsername(),
                                                   new Date(), null, archive.getContainedObjects()));
    }

    private class cPanel extends WAPanel implements ActionListener
    {
        cPanel()
        {
            super(new BorderLayout(6, 6));
            // Single selection, so getSelectedValue in actionPerformed names exactly the archive a
            // command acts on.
            m_lstArchives.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            m_lstArchives.setCellRenderer(new DefaultListCellRenderer()
            {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                              boolean cellHasFocus)
                {
                    // The cast assumes every element is an ArchiveInfo, which holds because
                    // moveDataToView adds only what getArchives returns.
                    ArchiveInfo a = (ArchiveInfo) value;
                    return super.getListCellRendererComponent(list, bundle.messageString("ArchivesDialog.Entry.fmt", a.getName(),
                                                              a.getVersion(), a.getDate(), a.getUserID(), a.getDescription()),
                                                              index, isSelected, cellHasFocus);
                }
            });
            add(new JLabel(bundle.getString("ArchivesDialog.Archives.txt")), BorderLayout.NORTH);
            add(new JScrollPane(m_lstArchives), BorderLayout.CENTER);
            JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
            for (int i = 0; i < COMMANDS.length; i++)
            {
                JButton button = new JButton(bundle.getString("ArchivesDialog." + COMMANDS[i] + ".txt"));
                button.setActionCommand(COMMANDS[i]);
                button.addActionListener(this);
                buttons.add(button);
            }
            JPanel east = new JPanel(new BorderLayout());
            east.add(buttons, BorderLayout.NORTH);
            add(east, BorderLayout.EAST);
        }

        public void moveDataToView()
        {
            m_mdlArchives.clear();
            List archives = m_vcs.getArchives();
            // A null list from the plug-in is tolerated and leaves the list empty.
            for (int i = 0; archives != null && i < archives.size(); i++)
                m_mdlArchives.addElement(archives.get(i));
        }

        public void actionPerformed(ActionEvent e)
        {
            String command = e.getActionCommand();
            ArchiveInfo selected = (ArchiveInfo) m_lstArchives.getSelectedValue();
            // Archive is the only command that works without a selected archive.
            if (selected == null && !"Archive".equals(command))
            {
                MessageUtil.displayMessage(bundle.getString("ArchivesDialog.NoArchive.txt"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try
            {
                // Starts true, so a declined removal or a missing previous archive shows no
                // "failed" message.
                boolean bDone = true;
                if ("Archive".equals(command))
                    bDone = archive();
                else if ("Retrieve".equals(command))
                    bDone = retrieve(selected);
                else if ("Edit".equals(command))
                    bDone = edit(selected);
                else if ("Remove".equals(command))
                {
                    if (MessageUtil.displayMessage(bundle.messageString("ArchivesDialog.ConfirmRemove.fmt", selected.getName(),
                                                   selected.getVersion()), JOptionPane.QUESTION_MESSAGE,
                                                   JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                        bDone = m_vcs.remove(selected);
                }
                else
                {
                    // Reached only for RetrievePrevious. It imports the archive the plug-in
                    // reports as committed before the selected one.
                    ArchiveInfo previous = m_vcs.getPreviousArchive(selected);
                    if (previous == null)
                        MessageUtil.displayMessage(bundle.getString("ArchivesDialog.NoPrevious.txt"), JOptionPane.INFORMATION_MESSAGE);
                    else
                        bDone = retrieve(previous);
                }
                if (!bDone)
                    MessageUtil.displayMessage(bundle.getString("ArchivesDialog.Failed.txt"), JOptionPane.ERROR_MESSAGE);
                // The list is reloaded even after a failure, so it shows what the plug-in holds
                // now.
                moveDataToView();
            }
            catch (Exception ex)
            {
                // An exception from export, import or the plug-in ends the command here and skips
                // the reload.
                MessageUtil.displayMessage(bundle.messageString("ArchivesDialog.Error.fmt", ex.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
