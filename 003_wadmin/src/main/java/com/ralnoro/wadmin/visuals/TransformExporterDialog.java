/*
 * Lets the user choose a target file and writes a Prototype's metadata to it. The dialog builds
 * its title from the prototype's name, sets the help topic and metadata object, and installs a
 * TransformExporterTab as its main panel. The tab collects a path that is either typed in or
 * chosen through cExportBrowseAction. That action's chooser uses XMLFileFilter and appends .xml
 * when the chosen name has no extension. The export itself runs in validateData, after the path
 * passes an overwrite confirmation or a trial create and delete; the store methods copy nothing.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataCopyUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;
import javax.swing.JOptionPane;

public class TransformExporterDialog extends WAPropertyDialog
{
//{{RESOURCES
    private static WAdminResource bundle = new WAdminResource(
            TransformExporterDialog.class);
//}}

    private static final String XML = "xml";

    /**
     * The tab receives both this dialog and the prototype, so validateData has the object it
     * exports.
     */
    public TransformExporterDialog(Prototype prototype)
    {
        super(Workspace.getWorkspace(), bundle.messageString(
                "TransformExporterDialog.title.txt", prototype.getName()), true);

        setHelpProduct("wdb");
        setHelpTopic("trans_exporter");

        setMetadataObject(prototype);
        super.setEditable(true);

        setMainPanel(new TransformExporterTab(this, prototype));

    }

    //{{NESTED_CLASSES
    public static class TransformExporterTab extends WAPropertyTab
    {

        private Prototype m_oPrototype;
        /**
         * Instance bundle keyed on the tab class and separate from the dialog's static bundle; the
         * browse action and the file filter read it through the tab.
         */
        private WAdminResource bundle;

        private JLabel m_lblFilename;
        private WATextField m_tfFilename;
        private JButton m_btnExportBrowse;

        private final TransformExporterDialog dialog;

        public TransformExporterTab(TransformExporterDialog dialog, Prototype prototype)
        {
            this.dialog = dialog;
            bundle = new WAdminResource(TransformExporterTab.class);
            m_oPrototype = prototype;
            initialize();
            layoutWidgets();
        }

        /**
         * Creates the various sub-components of this tab.
         */
        protected void initialize()
        {
            m_tfFilename = new WATextField();
            m_lblFilename = WsUIUtilities.createLabelAndToolTipForComponent(
                    m_tfFilename, bundle, "TransformExporterTab.Filename");
            m_lblFilename.setLabelFor(m_tfFilename);

            // The action receives the tab so that it can read the bundle and write the chosen path
            // back into the filename field.
            m_btnExportBrowse = WsUIUtilities.createTextButton(new cExportBrowseAction(
                    this));
        }

        /**
         * Lays out the various sub-components of this WAPropertyTab
         */
        protected void layoutWidgets()
        {
            setLayout(new GridBagLayout());
            // Filename
            add(m_lblFilename, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
                            5), 0, 0));
            // The filename field spans four columns, takes all extra width and adds 250 pixels of
            // internal padding, so the browse button in column 5 keeps its own size at the end.
            add(m_tfFilename, new GridBagConstraints(1, 0, 4, 1, 1.0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                            5, 0, 5), 250, 0));
            add(m_btnExportBrowse, new GridBagConstraints(5, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                            5, 0, 0), 0, 0));

        }

        /**
         * Marks the store as populated; there is nothing to load.
         */
        public void populateStore() throws MdException
        {
            if (isStorePopulated())
            {
                return;
            }
            setStorePopulated(true);
        }

        /**
         * Nothing is shown from the store; only change listening is reset.
         */
        public void moveDataToView() throws MdException
        {
            setListeningForChanges(false);
            setListeningForChanges(true);
        }

        /**
         * Does nothing; the export is done in validateData().
         */
        public void moveDataToStore() throws MdException
        {

        }

        /**
         * Returns true only when the path passes isValidFileName and exportObjectToFile reports
         * success. A declined overwrite or a failed trial creation returns false before any export
         * is attempted, so every successful validation writes the file.
         */
        public boolean validateData()
        {
            if (isValidFileName(m_tfFilename.getText()))
            {
                if (WsMetadataCopyUtil.exportObjectToFile(m_oPrototype, m_tfFilename
                        .getText()))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Extract file extension for a file. Return <code>null</code> if the file does not
         * contain a valid extension.
         * <p>
         *
         * @param f file object
         * @return file extension
         */
        private String getExtension(File f)
        {
            return getExtension(f.getName());
        }

        /**
         * Extract file extension from a file name. Return <code>null</code> if the file
         * name does not contain a valid extension.
         * <p>
         *
         * @param name file name
         * @return file extension
         */
        private String getExtension(String name)
        {
            String ext = null;

            // The last dot must be neither the first nor the final character. "Out.XML" gives
            // "xml", while ".xml" and "report." both give null.
            int i = name.lastIndexOf('.');
            if (i > 0 && i < name.length() - 1)
            {
                ext = name.substring(i + 1).toLowerCase();
            }

            return ext;
        }

        /**
         * This method validates the value entered by the user as the target of the metadata
         * export
         *
         * @param fileName the name of the file.
         * @return true if the value of the attribute proposed by the user is acceptable,
         * false otherwise.
         */
        protected boolean isValidFileName(String fileName)
        {
            File file = new File(fileName);

            // If file exists, warn user of overwrite
            if (file.exists())
            {
                String msg = bundle.messageString(
                        "TransformExporterDialog.ExportFileExistsWarning.fmt.txt", fileName);
                // Only a return of 0, which is the value JOptionPane uses for YES_OPTION, accepts
                // overwriting the existing file.
                if (MessageUtil.displayMessage(msg, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) != 0)
                {
                    return false;
                }
            }
            else
            // Otherwise, verify ability to create new file
            {
                try
                {
                    // Creating the file and deleting it at once tests whether the path can be
                    // written without leaving a file behind. An IOException shows an error and
                    // rejects the path.
                    file.createNewFile();
                    file.delete();
                }
                catch (IOException ioe)
                {
                    MessageUtil.displayMessage(bundle.messageString(
                            "TransformExporterDialog.UnableToCreateFileError.fmt.txt",
                            fileName), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            return true;
        }

        //{{ACTIONS
        protected static class cExportBrowseAction extends WsAbstractAction
        {
            private final TransformExporterTab tab;

            public cExportBrowseAction(TransformExporterTab tab)
            {
                super(tab.bundle, "TransformExporterDialog.ExportBrowse", false, false);
                this.tab = tab;
            }

            public void actionPerformed(ActionEvent e)
            {
                // The chooser opens in the parent directory of the current text. When that text
                // has no parent, as with an empty field or a bare name, an empty path is passed
                // instead.
                File dir = new File(tab.m_tfFilename.getText()).getParentFile();
                JFileChooser fc = new JFileChooser(dir != null ? dir.getPath() : "");
                fc.setDialogType(JFileChooser.SAVE_DIALOG);
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setDialogTitle(tab.bundle
                        .getString("TransformExporterDialog.ExportDialog.Title.txt"));
                fc.setFileFilter(new XMLFileFilter(tab));
                int rval = fc.showSaveDialog(Workspace.getWorkspace());
                if (rval == JFileChooser.APPROVE_OPTION)
                {
                    String filename = fc.getSelectedFile().getPath();
                    // Add extension if user didn't specify it
                    if (tab.getExtension(fc.getSelectedFile()) == null)
                    {
                        filename = filename + "." + XML;
                    }
                    // Only the text field changes here; nothing is written until validateData
                    // runs.
                    tab.m_tfFilename.setText(filename);
                }
            }
        }

        //{{FILE-FILTERS
        /**
         * Class for filtering by XML files.
         */
        private static class XMLFileFilter extends FileFilter
        {
            private final TransformExporterTab tab;

            private XMLFileFilter(TransformExporterTab tab)
            {
                this.tab = tab;
            }

            public boolean accept(File f)
            {
                // Directories are accepted so that the user can navigate into them.
                if (f.isDirectory())
                {
                    return true;
                }

                String ext = tab.getExtension(f);
                // Matching ignores case, so "a.XML" is shown; files with no extension or any other
                // extension are hidden.
                if (ext != null && ext.equalsIgnoreCase(XML))
                {
                    return true;
                }

                return false;
            }

            public String getDescription()
            {
                return tab.bundle.getString("TransformImporter.xmlfiles.txt");
            }
        }
    }

    //}}

}
