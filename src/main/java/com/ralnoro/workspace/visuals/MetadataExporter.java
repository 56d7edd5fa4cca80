/*
 * Lets the user pick objects of one repository and a target file, then writes the chosen objects
 * to that file through MetadataXMLTransfer.export. On moveDataToView the inner panel queries the
 * global store once for each type in MetadataXMLTransfer.EXPORT_TYPES, limited to the repository's
 * FQID, and lists the combined results sorted by type and then by name. validateData requires at
 * least one selected object and a non-blank file name, and moveDataToStore runs the export and
 * reports how many objects were written. The list model holds CMetadata objects, and a custom
 * renderer shows each one as its name and type.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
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
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * Exports objects of a repository (tables, external tables, libraries, schemas, documents,
 * notes, groups, jobs) with the parts they own to an XML file that {@link MetadataImporter}
 * reads back.
 */
public class MetadataExporter extends WAStandardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(MetadataExporter.class);

    /**
     * May be null: the object list then stays empty and the export is given an empty repository
     * name.
     */
    protected final CMetadata m_repository;
    protected final DefaultListModel m_mdlObjects = new DefaultListModel();
    protected final JList m_lstObjects = new JList(m_mdlObjects);
    protected final WATextField m_txtFile = new WATextField(30);

    /**
     * @param workspace the application
     * @param sTitle the window title
     * @param repository the repository whose objects are offered
     */
    public MetadataExporter(Workspace workspace, String sTitle, CMetadata repository)
    {
        super(workspace, sTitle, true);
        m_repository = repository;
        setMainPanel(new cPanel());
        setApplyButtonVisible(false);
        setResizable(true);
        setHelpTopic("export_metadata");
    }

    private class cPanel extends WAPanel
    {
        cPanel()
        {
            super(new BorderLayout(0, 6));
            m_lstObjects.setCellRenderer(new DefaultListCellRenderer()
            {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                              boolean cellHasFocus)
                {
                    // The model holds CMetadata objects, so each is rendered as "name  (type)"; an
                    // object named Sales of type Table shows as "Sales  (Table)".
                    CMetadata o = (CMetadata) value;
                    return super.getListCellRendererComponent(list, o.getName() + "  (" + o.getCMetadataType() + ")",
                                                              index, isSelected, cellHasFocus);
                }
            });
            add(new JLabel(bundle.getString("MetadataExporter.Objects.txt")), BorderLayout.NORTH);
            add(new JScrollPane(m_lstObjects), BorderLayout.CENTER);
            JPanel file = new JPanel(new BorderLayout(6, 0));
            file.add(new JLabel(bundle.getString("MetadataExporter.File.txt")), BorderLayout.WEST);
            file.add(m_txtFile, BorderLayout.CENTER);
            JButton browse = new JButton(bundle.getString("MetadataExporter.Browse.txt"));
            browse.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JFileChooser chooser = new JFileChooser();
                    // A file name already typed becomes the chooser's initial selection, and the
                    // chosen path replaces the text only on approval.
                    if (m_txtFile.getText().trim().length() > 0)
                        chooser.setSelectedFile(new File(m_txtFile.getText().trim()));
                    if (chooser.showSaveDialog(MetadataExporter.this) == JFileChooser.APPROVE_OPTION)
                        m_txtFile.setText(chooser.getSelectedFile().getPath());
                }
            });
            file.add(browse, BorderLayout.EAST);
            add(file, BorderLayout.SOUTH);
        }

        public void moveDataToView() throws MdException
        {
            // Cleared first so each load shows only the current query results; with no repository
            // the list stays empty.
            m_mdlObjects.clear();
            if (m_repository == null)
                return;
            List all = new ArrayList();
            // Results of every export type are gathered into one list before sorting.
            for (int i = 0; i < MetadataXMLTransfer.EXPORT_TYPES.length; i++)
                all.addAll(MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.getStore(), m_repository.getFQID(),
                                                                 MetadataXMLTransfer.EXPORT_TYPES[i], 0, ""));
            // Sorts by type name (case-sensitive) and, within a type, by object name ignoring
            // case; String.valueOf turns a null name into "null", so the comparison does not throw
            // on it.
            Collections.sort(all, new Comparator()
            {
                public int compare(Object a, Object b)
                {
                    CMetadata x = (CMetadata) a;
                    CMetadata y = (CMetadata) b;
                    int c = x.getCMetadataType().compareTo(y.getCMetadataType());
                    return c != 0 ? c : String.valueOf(x.getName()).compareToIgnoreCase(String.valueOf(y.getName()));
                }
            });
            for (int i = 0; i < all.size(); i++)
                m_mdlObjects.addElement(all.get(i));
        }

        public boolean validateData()
        {
            if (m_lstObjects.getSelectedIndices().length == 0)
            {
                MessageUtil.displayMessage(bundle.getString("MetadataExporter.NoObjects.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The file is checked only for a non-blank name, not for whether it exists or can be
            // written.
            if (m_txtFile.getText().trim().length() == 0)
            {
                MessageUtil.displayMessage(bundle.getString("MetadataExporter.NoFile.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }

        public void moveDataToStore() throws MdException
        {
            // Selected values come in list order, which is the sorted type-then-name order.
            Object[] selected = m_lstObjects.getSelectedValues();
            List objects = new ArrayList();
            for (int i = 0; i < selected.length; i++)
                objects.add(selected[i]);
            File file = new File(m_txtFile.getText().trim());
            try
            {
                // The success message appears only after export returns; any exception, including
                // one from the transfer, is rethrown as an MdException whose message names the
                // file.
                MetadataXMLTransfer.export(objects, m_repository == null ? "" : m_repository.getName(), file);
                MessageUtil.displayMessage(bundle.messageString("MetadataExporter.Done.fmt",
                                                                Integer.valueOf(objects.size()), file.getPath()), JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception e)
            {
                throw new MdException(bundle.messageString("MetadataExporter.Failed.fmt", file.getPath(),
                                                           e.getLocalizedMessage()), e);
            }
        }
    }
}
