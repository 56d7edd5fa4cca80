package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.JLabel;

/**
 * <p>
 * The general panel for the macro plug-in shows the name and description plus the process library folder.
 * </p>
 * @see WAGeneralPanel
 */
public class MacroGeneralPanel extends WAPanel {
    /**
     * The bundle is keyed on this class and shared by all instances.
     */
    private static WAdminResource bundle = new WAdminResource(MacroGeneralPanel.class);
    /**
     * The same value is passed to loadItems and saveItems, so the saved folder list is read back
     * under the same setting.
     */
    private static final int FOLDER_NAMES_SAVED = 1;
    private WAGeneralPanel m_pnlGeneral;
    private WAComboBox m_cmbFolder;
    private JLabel m_lblFolder;
    private Prototype m_oPrototype;
    private boolean m_bNewObject;
    private boolean m_bEntityObject;

    /**
     * constructor
     *
     * @param md The metadata associated with this panel
     */
    public MacroGeneralPanel(Prototype md) {
        this(md, true);
    }

    /**
     * constructor
     *
     * @param md    The metadata associated with this panel
     * @param isNew is this new
     */
    public MacroGeneralPanel(Prototype md, boolean isNew) {
        this(md, isNew, false);
    }

    /**
     * constructor
     *
     * @param md     The metadata associated with this panel
     * @param isNew  is this a new panel
     * @param isEntity is this in entity panel
     */
    public MacroGeneralPanel(Prototype md, boolean isNew, boolean isEntity) {
        // The general panel must exist before setPrototype, which forwards the object to it.
        m_pnlGeneral = new WAGeneralPanel(bundle.getString("Common.General.txt"), false, false, isEntity);
        setPrototype(md);
        // These flags must be set before initialize, which reads them to decide whether the folder
        // controls are enabled.
        m_bNewObject = isNew;
        m_bEntityObject = isEntity;
        initialize();

    }

    protected void initialize() {
        m_lblFolder = new JLabel(bundle.getString("MacroPluginWizard.cGeneralTab.Folder.txt"));
        m_cmbFolder = new WAComboBox();
        m_cmbFolder.setEditable(true);
        m_cmbFolder.setSorted(true);
        m_lblFolder.setDisplayedMnemonic(bundle.getString("MacroPluginWizard.cGeneralTab.Folder.mnem").charAt(0));
        m_cmbFolder.setToolTipText(bundle.getString("MacroPluginWizard.cGeneralTab.Folder.ToolTip.txt"));
        m_lblFolder.setLabelFor(m_cmbFolder);
        // For non-entity objects, the folder can be changed only while the object is new. Entity
        // panels keep the default enabled state.
        if (!m_bEntityObject) {
            m_lblFolder.setEnabled(m_bNewObject);
            m_cmbFolder.setEnabled(m_bNewObject);
        }
        listenForDataChangesTo(m_cmbFolder);
        listenForDataChangesTo(m_pnlGeneral);
        setLayout(new GridBagLayout());
        add(m_pnlGeneral, new GridBagConstraints(
                0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_lblFolder, new GridBagConstraints(
                0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(m_cmbFolder, new GridBagConstraints(
                1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    }

    /**
     * Fills the metadata store through the general panel.
     *
     * @throws MdException metadata exception
     */
    public void populateStore() throws MdException {
        m_pnlGeneral.populateStore();
    }

    /**
     * Override method to set the metadata values into the attribute panel.
     *
     * @throws MdException metadata exception
     */
    public void moveDataToView() throws MdException {
        m_pnlGeneral.moveDataToView();
        // Loading from metadata. So make sure combo box is not listening.
        setListeningForChanges(false);
        String errorBundle = bundle.getString("cGeneralTab.NoFolder.txt");
        m_cmbFolder.loadItems("MacroPluginWizard.ProcessLibraryFolder", FOLDER_NAMES_SAVED);
        String strFolderName = null;
        if (m_bNewObject) {
            // A new object starts at the first remembered folder. If nothing was remembered this
            // is null, and the placeholder is selected below.
            strFolderName = (String)m_cmbFolder.getItemAt(0);
        } else {
            strFolderName = GeneratedTransformationUtilities.getProcessTreePath(m_oPrototype);
        }
        // The getIndexOf check keeps repeated loads from adding the "no folder" placeholder twice.
        if (m_cmbFolder.getIndexOf(errorBundle) == -1) {
            m_cmbFolder.addItem(errorBundle);
        }
        // Add the top-level process library folders not already listed.
        Enumeration enumFolders = ((WAdminTreeObject)Workspace.getWorkspace().getTreeObject()).getTransformManager().getProcessTreeModel().getNodeRoot().children();
        while(enumFolders.hasMoreElements()) {
            ProcessLibFolderNode node = (ProcessLibFolderNode)enumFolders.nextElement();
            // Only nodes that allow children are listed. Names already in the list are skipped by
            // their display text.
            if (node.getAllowsChildren() && m_cmbFolder.getIndexOf(node.toString()) == -1) {
                m_cmbFolder.addItem(node.toString());
            }
        }
        // An object with no stored path shows the placeholder instead of an empty selection.
        if(strFolderName == null) {
            strFolderName = errorBundle;
        }
        m_cmbFolder.setSelectedItem(strFolderName);
        setListeningForChanges(true);

    }


    /**
     * Override method to set the values in this view into the metadata object store.
     *
     * @throws MdException metadata exception
     */
    public void moveDataToStore() throws MdException {
        m_pnlGeneral.moveDataToStore();
        String strFolderName = (String)m_cmbFolder.getSelectedItem();
        // A second save (validateData saves before the wizard's finish does) finds the list
        // cleared; the folder stored the first time stays.
        if (strFolderName != null) {
        // save folder names.
        m_cmbFolder.saveItems("MacroPluginWizard.ProcessLibraryFolder", FOLDER_NAMES_SAVED);
        // Selecting the placeholder is stored as an empty process tree path.
        if(strFolderName.equals(bundle.getString("cGeneralTab.NoFolder.txt"))) {
            strFolderName = "";
        }
        GeneratedTransformationUtilities.setProcessTreePath(m_oPrototype, strFolderName);
        }
        // The items are cleared after storing; the next moveDataToView reloads them from the saved
        // list and the process tree.
        m_cmbFolder.removeAllItems();
        setDataChanged(false);
    }

    /**
     * Validate whatever data has been changed.
     *
     * @return true if valid, false otherwise
     */
    public boolean validateData() {
        return m_pnlGeneral.validateData();
    }

    /**
     * Enables or disables editing of the general panel and the folder selection.
     *
     * @param bEdit true on edit value
     */
    public void setEditable(boolean bEdit) {
        m_pnlGeneral.setEditable(bEdit);
        // The folder stays editable only for new or entity objects, and only while editing is on.
        m_lblFolder.setEnabled(bEdit && (m_bNewObject || m_bEntityObject));
        m_cmbFolder.setEnabled(bEdit && (m_bNewObject || m_bEntityObject));
    }


    /**
     * Retrieve process library folder name.
     *
     * @return process library folder name.
     */
    public String getProcessLibraryFolderName() {
        return ((String)m_cmbFolder.getSelectedItem());
    }

    /**
     * Get the text of this component.
     *
     * @return The text.
     */
    public String getText() {
        // Surrounding whitespace is trimmed from the name, and likewise from the description
        // below.
        return ((WATextField)m_pnlGeneral.getNameComponent()).getText().trim();
    }

    /**
     * Get the description text of this component.
     *
     * @return the text
     */
    public String getDescription() {
        return ((WATextArea)m_pnlGeneral.getDescriptionComponent()).getText().trim();
    }

    /**
     * set the object of this component.
     *
     * @param oPrototype the prototype
     */
    public void setPrototype(Prototype oPrototype) {
        this.m_oPrototype = oPrototype;
        m_pnlGeneral.setMetadataObject(oPrototype);
    }
}
