package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Wizard tab that allows configuring location of the external file
 */
public class ExternalFileLocationPanel extends WsDescriptionWizardTab
{
    private static final WAdminResource bundle = new WAdminResource(ExternalFileLocationPanel.class);
    private static final String FileNameKey    = "ExternalFileLocationPanel.FileName";
    /**
     * Caps the recently used file-name list that is loaded and saved under FileNameKey at eight
     * entries.
     */
    private static final int FileNameMax       = 8;

    private ExternalTableDataModel m_mdlTable;
    private JLabel m_lblName;
    private WAComboBox m_cmbName;
    private JCheckBox m_ckbDirectory;
    private JButton m_btnBrowse;
    private JButton m_btnPreview;
    private JButton m_btnAdvanced;
    private WsAbstractAction m_actBrowse;
    private WsAbstractAction m_actPreview;
    private WsAbstractAction m_actAdvanced;

    private DocumentListener m_lsnrCmbName;

    /**
     * Constructor
     * 
     * @param theModel data model for the external file
     * @param showAdvanced flag indicating whether to show the preview and advanced buttons or not
     */
    public ExternalFileLocationPanel(ExternalTableDataModel theModel, boolean showAdvanced)
    {
        super(bundle.getString("ExternalFileLocationPanel.Description.txt"));
        m_mdlTable = theModel;
        setHelpProduct("wdb");
        setHelpTopic("external_file_location");
        initialize(showAdvanced);
    }

    /* 
     * initialize the controls 
     */
    private void initialize(boolean showAdvanced)
    {
        m_cmbName = new WAComboBox();
        m_cmbName.setEditable(true);
        // The prototype value only sizes the combo box's preferred width; it is never added as an
        // item.
        m_cmbName.setPrototypeDisplayValue("c:\\documents and settings\\YourName\\data.txt");
        m_lblName = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbName, bundle, "ExternalFileLocationPanel.Label.FileName");
        m_ckbDirectory = WsUIUtilities.createCheckBox(bundle, "ExternalFileLocationPanel.Checkbox.AllFilesInLocation");
        // directory option is not supported, keep it disabled
        m_ckbDirectory.setEnabled(false);

        // The actions are static nested classes holding an explicit owner, so they reach the
        // panel's private fields through that reference.
        m_actBrowse = new cBrowseAction(this);
        m_actPreview = new cPreviewAction(this);
        m_actAdvanced = new cAdvancedAction(this);

        // initially disable Preview
        m_actPreview.setEnabled(false);

        m_btnBrowse = new JButton(m_actBrowse);
        m_btnPreview = new JButton(m_actPreview);
        m_btnAdvanced = new JButton(m_actAdvanced);

        setLayout(new GridBagLayout());

        add(m_lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cmbName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        add(m_btnBrowse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        add(m_ckbDirectory, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));

        // Without showAdvanced, the Preview and Advanced buttons are never added, but their
        // actions still exist and updateComponents still toggles them.
        if (showAdvanced)
        {
            add(m_btnPreview, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
            // Row 2 filler takes all spare vertical space (weighty 1.0), pushing the Advanced
            // button to the bottom row.
            add(new JPanel(), new GridBagConstraints(1, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(m_btnAdvanced, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));
        }

        listenForDataChangesTo(m_cmbName);
        listenForDataChangesTo(m_ckbDirectory);

        // This listener is on the editor's document itself, so it fires on every keystroke as well
        // as on item selection.
        m_lsnrCmbName = new cFileNameListener();
        JTextComponent eFilename = m_cmbName.getTextComponent();
        eFilename.getDocument().addDocumentListener(m_lsnrCmbName);
    }

    /**
     * Get component that should have initial focus if this tab has focus. It
     * is the name combo box.
     * 
     * @return default focus component
     */
    public Component getDefaultFocusComponent()
    {
        return m_cmbName;
    }

    /**
     * @see WsWizardTab#doDataExchange(boolean)
     */
    public boolean doDataExchange(boolean bSaveAndValidate) throws MdException
    {
        if (!bSaveAndValidate)
            // data to controls
            moveDataToView();
        else
            // data from controls
            moveDataToStore();

        return true;
    }

    /**
     * A metadata error here is only shown to the user; it is not rethrown, so it cannot stop the
     * move to the next tab.
     */
    public void onNext()
    {
        try
        {
            // if we have changed file name then set the new filename
            moveDataToStore();
        }
        catch (MdException mde)
        {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
        }
    }

    public void populateStore() throws MdException
    {
        m_mdlTable.populateStore();
    }

    /**
     * @see WsWizardTab#moveDataToView()
     */
    public void moveDataToView() throws MdException
    {
        // Change tracking is off while the view is filled, so loading stored values does not mark
        // the tab as changed.
        setListeningForChanges(false);

        m_cmbName.loadItems(FileNameKey, FileNameMax);

        String sName = m_mdlTable.getFilename();
        // An empty stored filename leaves the combo box on whatever loadItems selected.
        if (sName.length() != 0)
            m_cmbName.setSelectedItem(sName);

        updateComponents();

        setListeningForChanges(true);
    }

    /**
     * @see WsWizardTab#moveDataToStore()
     */
    public void moveDataToStore() throws MdException
    {
        // store recently used file names
        m_cmbName.saveItems(FileNameKey, FileNameMax);

        // get the filename
        String sName = (String) m_cmbName.getSelectedItem();
        // An empty, never-edited combo box gives null; treating it as "" keeps the equals
        // comparison below from failing.
        if (sName == null)
            sName = "";

        // The table name is derived only when the filename actually changed, so an unchanged store
        // never renames the table.
        if (!m_mdlTable.getFilename().equals(sName))
        {
            m_mdlTable.setFileName(sName);
            ExternalTable extTable = m_mdlTable.getExternalTable();

            // Only a new table gets a name from the filename; an existing table keeps its name.
            if (extTable.isNewObject())
            {
                int iLen = sName.length();
                // Long paths are cut to their last 60 characters, then everything up to the first
                // separator is dropped. A backslash is searched first; a forward slash is used
                // only when there is no backslash. Example: a 75-character path keeps characters
                // 15 to 74, say "ments\data\file.txt", which becomes "data\file.txt". Names of 60
                // characters or fewer are used whole.
                if (iLen > 60)
                {
                    sName = sName.substring(iLen - 60, iLen);

                    // find first slash either forward or backward
                    int i = sName.indexOf('\\');
                    if (i == -1)
                        i = sName.indexOf('/');
                    if (i != -1)
                        sName = sName.substring(i + 1, sName.length());
                }
                extTable.setName(sName);
            }
        }

        // The current state now matches the model, so the tab is no longer dirty.
        setDataChanged(false);
    }

    /**
     * @see WsWizardTab#validateData()
     */
    public boolean validateData()
    {
        // we really need a good filename
        String sName = (String) m_cmbName.getSelectedItem();
        // Both a null and an empty selection count as blank.
        if (sName == null || sName.length() == 0)
        {
            MessageUtil.displayMessage(bundle.getString("ExternalFileLocationPanel.Error.BlankFileName.txt"), JOptionPane.ERROR_MESSAGE);
            m_cmbName.requestFocus();
            return false;
        }

        // in case of SAS application access method, make sure the file exists
        if (m_mdlTable.isDefaultAccessMethod())
        {
            WsAppServer server = m_mdlTable.getAppServer();
            // No server means existence cannot be checked; the tab fails validation without
            // showing a message here.
            if (server == null)
                // cannot check the existence of the file
                return false;

            try
            {
                // Existence is signalled only by the absence of an exception; any return value is
                // ignored.
                server.fileExists(sName);
                m_mdlTable.setFileExists(true);
            }
            catch (WsAppServerFailException sce)
            {
                m_mdlTable.setFileExists(false);
                MessageUtil.displayMessage(sce.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            catch (GenericError ge)
            {
                m_mdlTable.setFileExists(false);
                String sMessage = bundle.messageString("ExternalFileLocationPanel.Error.GenericError.fmt.txt", ge.getLocalizedMessage());
                // On a generic server error the user may choose OK to accept the file anyway. The
                // model then keeps setFileExists(false), but validation passes.
                int iReturn = MessageUtil.displayMessage(sMessage, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                if (iReturn != JOptionPane.OK_OPTION)
                    return false;
            }
        }

        // For non-default access methods the file is never checked.
        return true;
    }

    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        updateComponents();
    }

    /*
     * update various components based on the state of data and editability. This
     * method is called when the editable state of the panel changes or new data
     * gets loaded
     */
    private void updateComponents()
    {
        m_cmbName.setEnabled( isEditable());
        m_actBrowse.setEnabled( isEditable());

        // these actions should be enabled only for default access method and
        // editable panel, otherwise it means remote access and they should be
        // diabled
        // this will enable/disable the action and will automatically enable/disable
        // toolbar button and linked menu item
        m_actBrowse.setEnabled( isEditable() && m_mdlTable.isDefaultAccessMethod());
        // Browse and Preview depend on both editability and the default access method, Preview also
        // on a file name. Disabling the action also disables every button and menu item bound to it.
        m_actPreview.setEnabled( isEditable() && m_mdlTable.isDefaultAccessMethod() && m_cmbName.getText() != null && m_cmbName.getText().length() > 0);
    }

    /**
     * Advanced dialog to see which application server to write this new file
     * and the access method
     */
    private static class cAdvancedAction extends WsAbstractAction
    {
        private final ExternalFileLocationPanel owner;

        public cAdvancedAction(ExternalFileLocationPanel theOwner)
        {
            super(bundle, "DelimitedExternalTablePanel.Action.Advanced", false, false);
            owner = theOwner;
        }

        public void actionPerformed(ActionEvent event)
        {
            // create the application server tab to show the application servers
            WsAppServerPanel appServerTab = new WsAppServerPanel();
            // The chosen server is returned into the same object store as the external table.
            appServerTab.setReturnStore((MdObjectStore) owner.m_mdlTable.getExternalTable().getObjectStore());
            appServerTab.setUpdateDefault(false);
            appServerTab.setHelpProduct("wdb");
            appServerTab.setHelpTopic("advanced_file_location_server");

            // set the selected server
            WsAppServer wsServer = owner.m_mdlTable.getAppServer(false);
            // With no current server, the server tab opens with no preselection.
            if (wsServer != null)
                appServerTab.setSelectedServerFQID(wsServer.getServerFQID());

            // create the appServer dialog
            WAPropertyDialog dlgAdvanced = new WAPropertyDialog(Workspace.getWorkspace(), bundle.getString("ExternalFileLocationPanel.AdvancedDialog.Title.txt"), true);
            dlgAdvanced.addTab(bundle.getString("ExternalFileLocationPanel.AdvancedDialog.ServerTab.Title.txt"), appServerTab);

            // create the access method tab
            AccessMethodTab methodTab = new AccessMethodTab(owner.m_mdlTable);
            dlgAdvanced.addTab(bundle.getString("ExternalFileLocationPanel.AdvancedDialog.AccessMethodTab.Title.txt"), methodTab);

            dlgAdvanced.show();
            // The server is updated only when the dialog returns OK. Otherwise the server choice is
            // discarded.
            if (dlgAdvanced.getReturnValue() == WAStandardDialog.OK)
            {
                // set the application server
                try
                {
                    owner.m_mdlTable.updateAppServer(appServerTab.getSelectedServer());
                }
                catch (MdException mde)
                {
                    MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                }
            }

            // update components
            owner.updateComponents();
        }
    }

    /**
     * Listen for filename changes to update the preview action
     */
    private class cFileNameListener implements DocumentListener
    {
        public void changedUpdate(DocumentEvent event)
        {
            updatePreviewAction();
            // mark that a new file has been selected
            m_mdlTable.setSelectedNewFile(true);
        }

        public void insertUpdate(DocumentEvent event)
        {
            updatePreviewAction();
            // mark that a new file has been selected
            m_mdlTable.setSelectedNewFile(true);
        }

        /**
         * Deleting text does not set the selected-new-file flag; only inserts and attribute
         * changes do.
         */
        public void removeUpdate(DocumentEvent event)
        {
            updatePreviewAction();
        }

        protected void updatePreviewAction()
        {
            // Preview needs the default access method and non-empty editor text.
            String sFilename = m_cmbName.getText();

            if (m_mdlTable.isDefaultAccessMethod())
                m_actPreview.setEnabled(sFilename != null && sFilename.length() > 0);
            else
                m_actPreview.setEnabled(false);
        }
    }

    /**
     * Preview the raw file
     */
    private static class cPreviewAction extends WsAbstractAction
    {
        private final ExternalFileLocationPanel owner;

        protected cPreviewAction(ExternalFileLocationPanel theOwner)
        {
            super(bundle, "ExternalFileLocationPanel.Action.Preview", false, false);
            owner = theOwner;
        }

        public void actionPerformed(ActionEvent event)
        {
            try
            {
                owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // just set the filename to the data model
                String sFilename = owner.m_cmbName.getText();
                // The filename is written to the model before any checks, so it stays there even
                // if the server is missing or the file check fails.
                owner.m_mdlTable.setFileName(sFilename);

                // get the application server
                WsAppServer server = owner.m_mdlTable.getAppServer();
                if (server == null)
                    // cannot preview the file
                    return;

                // Throws when the file cannot be reached, which skips the dialog and goes to the
                // matching catch.
                server.fileExists(owner.m_mdlTable.getFilename());

                // create the dialog
                String sTitle = bundle.messageString("ExternalFileLocationPanel.Preview.Title.fmt.txt", owner.m_mdlTable.getFilename());
                WAStandardDialog dlgPreview = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true);
                RawDataPanel pnlRaw = new RawDataPanel(owner.m_mdlTable);
                dlgPreview.setMainPanel(pnlRaw);
                dlgPreview.setEditable(false);
                dlgPreview.setOKButtonVisible(true);
                dlgPreview.setCancelButtonVisible(false);
                dlgPreview.setApplyButtonVisible(false);
                dlgPreview.setHelpButtonVisible(false);
                dlgPreview.setResizable(true);
                dlgPreview.show();
            }
            catch (WsAppServerFailException wsfe)
            {
                MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            catch (GenericError ge)
            {
                MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            catch (MdException mde)
            {
                MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
            }
            finally
            {
                // The finally block restores the cursor on every path, including the early return
                // for a missing server.
                owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Browser for a file
     */
    private static class cBrowseAction extends WsAbstractAction
    {
        private final ExternalFileLocationPanel owner;

        protected cBrowseAction(ExternalFileLocationPanel theOwner)
        {
            super(bundle, "ExternalFileLocationPanel.Action.Browse", false, false);
            owner = theOwner;
        }

        public void actionPerformed(ActionEvent event)
        {
            try
            {
                owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // get connected to the application server
                WsAppServer server = owner.m_mdlTable.getAppServer();
                if (server == null)
                    // cannot browse the file
                    return;

                // if on mainframe, no browser
                if (server.getOperatingSystem().equalsIgnoreCase("OS"))
                {
                    MessageUtil.displayMessage(bundle.getString("ExternalFileLocationPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // prompt for the filename
                LinkedHashMap mapFilter = new LinkedHashMap();

                // map text and comma seperated filters to text files, we will show text files first
                mapFilter.put(bundle.getString("ExternalFileLocationPanel.TextFileTypes.txt"), "TXT");
                mapFilter.put(bundle.getString("ExternalFileLocationPanel.DelimitedFileTypes.txt"), "CSV");

                // map data and all files to all files
                mapFilter.put(bundle.getString("ExternalFileLocationPanel.DataFileTypes.txt"), "DAT");
                mapFilter.put(bundle.getString("ExternalFileLocationPanel.AllFileTypes.txt"), "*");

                // select the file to access
                String sPath = (String) owner.m_cmbName.getSelectedItem();
                // With nothing selected, the browser opens at the server's default location.
                if (sPath == null)
                    // the default path
                    sPath = "";

                // select the file
                String sFile = server.promptForFilename(bundle.getString("ExternalFileLocationPanel.RemoteFileSelector.Title.txt"), sPath, mapFilter);
                // A null result (no file chosen) leaves the combo box unchanged.
                if (sFile != null)
                    owner.m_cmbName.setSelectedItem(sFile);

                // the file selected
                server.close();
            }
            catch (WsAppServerFailException wsfe)
            {
                MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            catch (GenericError ge)
            {
                MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                owner.setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
