/*
 * Lets the user pick an export file, previews the objects it lists, and imports them into the
 * given repository through MetadataXMLTransfer.importFile. readFile rebuilds the preview whenever
 * a file is chosen with Browse or Enter is pressed in the file field. validateData requires an
 * existing file and a repository, and moveDataToStore runs the import and reports how many objects
 * were made. The preview list holds display text only and plays no part in the import.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * Imports the objects of a file written by {@link MetadataExporter} into a repository, as new
 * objects; references to other objects are resolved in the repository by id, then by name.
 */
public class MetadataImporter extends WAStandardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(MetadataImporter.class);

    /**
     * May be null: the list label then has no repository name and validateData blocks the import.
     */
    protected final CMetadata m_repository;
    protected final WATextField m_txtFile = new WATextField(30);
    /**
     * Display strings only; the import rereads the file rather than using this list.
     */
    protected final DefaultListModel m_mdlObjects = new DefaultListModel();

    /**
     * @param workspace the application
     * @param sTitle the window title
     * @param repository the repository the objects go to
     */
    public MetadataImporter(Workspace workspace, String sTitle, CMetadata repository)
    {
        super(workspace, sTitle, true);
        m_repository = repository;
        setMainPanel(new cPanel());
        setApplyButtonVisible(false);
        setResizable(true);
        setHelpTopic("import_metadata");
    }

    private void readFile()
    {
        m_mdlObjects.clear();
        File file = new File(m_txtFile.getText().trim());
        // A path that is not an existing regular file leaves the preview empty and shows no
        // message.
        if (!file.isFile())
            return;
        try
        {
            List objects = MetadataXMLTransfer.listObjects(file);
            for (int i = 0; i < objects.size(); i++)
            {
                // Each entry is shown as its second element followed by its first in parentheses,
                // the same "name  (type)" layout as the exporter's list.
                String[] o = (String[]) objects.get(i);
                m_mdlObjects.addElement(o[1] + "  (" + o[0] + ")");
            }
        }
        catch (Exception e)
        {
            // The model was cleared before reading, but entries added before the failure stay in
            // the preview.
            MessageUtil.displayMessage(bundle.messageString("MetadataImporter.BadFile.fmt", file.getPath(),
                                                            e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
        }
    }

    private class cPanel extends WAPanel
    {
        cPanel()
        {
            super(new BorderLayout(0, 6));
            JPanel file = new JPanel(new BorderLayout(6, 0));
            file.add(new JLabel(bundle.getString("MetadataImporter.File.txt")), BorderLayout.WEST);
            file.add(m_txtFile, BorderLayout.CENTER);
            JButton browse = new JButton(bundle.getString("MetadataImporter.Browse.txt"));
            browse.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JFileChooser chooser = new JFileChooser();
                    if (chooser.showOpenDialog(MetadataImporter.this) == JFileChooser.APPROVE_OPTION)
                    {
                        m_txtFile.setText(chooser.getSelectedFile().getPath());
                        readFile();
                    }
                }
            });
            // Pressing Enter reloads the preview for a typed path; typing alone does not.
            m_txtFile.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    readFile();
                }
            });
            file.add(browse, BorderLayout.EAST);
            add(file, BorderLayout.NORTH);
            JPanel list = new JPanel(new BorderLayout(0, 4));
            list.add(new JLabel(m_repository == null ? bundle.getString("MetadataImporter.Objects.txt")
                                : bundle.messageString("MetadataImporter.ObjectsInto.fmt", m_repository.getName())),
                     BorderLayout.NORTH);
            list.add(new JScrollPane(new JList(m_mdlObjects)), BorderLayout.CENTER);
            add(list, BorderLayout.CENTER);
        }

        public boolean validateData()
        {
            // The file is checked again at OK time because the text may have changed since the
            // preview was built.
            if (!new File(m_txtFile.getText().trim()).isFile())
            {
                MessageUtil.displayMessage(bundle.getString("MetadataImporter.NoFile.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (m_repository == null)
            {
                MessageUtil.displayMessage(bundle.getString("MetadataImporter.NoRepository.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }

        public void moveDataToStore() throws MdException
        {
            File file = new File(m_txtFile.getText().trim());
            try
            {
                // The file is read again here, so a file changed after the preview is imported as
                // it now is.
                List made = MetadataXMLTransfer.importFile(file, m_repository.getFQID());
                MessageUtil.displayMessage(bundle.messageString("MetadataImporter.Done.fmt",
                                                                Integer.valueOf(made.size()), m_repository.getName()), JOptionPane.INFORMATION_MESSAGE);
            }
            catch (MdException e)
            {
                // An MdException passes through unchanged so its message is not wrapped twice; any
                // other exception is wrapped with the file path.
                throw e;
            }
            catch (Exception e)
            {
                throw new MdException(bundle.messageString("MetadataImporter.Failed.fmt", file.getPath(),
                                                           e.getLocalizedMessage()), e);
            }
        }
    }
}
