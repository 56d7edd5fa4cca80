/*
 * Swing property tab for choosing how an external file is read: default file system, named pipe,
 * FTP or URL, with a server combo box for FTP and one for URL. populateStore fills the two combos
 * from the model's FTP and HTTP server lists. moveDataToView then selects the radio button and
 * server matching the model. validateData requires a chosen server for FTP or URL, and
 * moveDataToStore writes the choice back to the model and clears the changed flag. Each combo and
 * its label are enabled only while their radio button is selected and the tab is editable;
 * setEditable and the inner item listener keep this in step.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AccessMethodTab extends WAPropertyTab
{
    //~ Static fields/initializers ---------------------------------------------

    private static final WAdminResource bundle = new WAdminResource(AccessMethodTab.class
    );

    //~ Instance fields --------------------------------------------------------

    private JRadioButton m_rbnDefaultFileSystem;

    private JRadioButton m_rbnNamedPipe;

    private JRadioButton m_rbnFTP;

    private JRadioButton m_rbnURL;

    private JLabel m_lblFTPServer;

    private JLabel m_lblHTTPServer;

    private WAComboBox m_cmbFTPServer;

    private WAComboBox m_cmbHTTPServer;

    /**
     * Filled from the model by populateStore and read only there.
     */
    private List m_ftpList;

    private List m_httpList;


    /**
     * Read by moveDataToView and populateStore and written by moveDataToStore; the constructor
     * stores it before initialize builds the components.
     */
    private EFIDataModel m_mdlTable;

    //~ Constructors -----------------------------------------------------------

    /**
     * Creates a new AccessMethodTab object.
     *
     *
     * @param model the data model of the external file
     */
    public AccessMethodTab(final EFIDataModel model)
    {
        m_mdlTable = model;
        setHelpProduct("wdb");
        setHelpTopic("advanced_file_location_access");
        initialize();
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Creates, lays out and sets up event listeners for the UI components of
     * this tab
     */
    protected void initialize()
    {
        /*
         *  ****************************************************************************************
         *  Configure the tab's components
         *  ****************************************************************************************
         */
        m_rbnDefaultFileSystem = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.DefaultFileSystem");
        m_rbnNamedPipe = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.NamedPipe");
        m_rbnFTP = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.FTP");
        m_rbnURL = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.URL");

        // Grouping makes the four buttons mutually exclusive. Until moveDataToView runs, none of
        // them is selected.
        ButtonGroup grpMethods = new ButtonGroup();
        grpMethods.add(m_rbnDefaultFileSystem);
        grpMethods.add(m_rbnNamedPipe);
        grpMethods.add(m_rbnFTP);
        grpMethods.add(m_rbnURL);

        // Only FTP and URL get this listener because only they have dependent controls.
        // Deselecting a button also fires an ItemEvent, so choosing another method disables the
        // FTP or HTTP pair again.
        cItemListener listener = new cItemListener();
        m_rbnFTP.addItemListener(listener);
        m_rbnURL.addItemListener(listener);

        m_cmbFTPServer = new WAComboBox(true);
        // Width comes from this 21-character prototype rather than from the longest server name.
        // The combo starts disabled because FTP is not yet selected.
        m_cmbFTPServer.setPrototypeDisplayValue("012345678901234567890");
        m_cmbFTPServer.setEnabled(false);

        m_lblFTPServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbFTPServer, bundle, "AccessMethodTab.Label.FTPServer");
        m_lblFTPServer.setEnabled(false);

        m_cmbHTTPServer = new WAComboBox(true);
        m_cmbHTTPServer.setPrototypeDisplayValue("012345678901234567890");
        m_cmbHTTPServer.setEnabled(false);

        m_lblHTTPServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbHTTPServer, bundle, "AccessMethodTab.Label.HTTPServer");
        m_lblHTTPServer.setEnabled(false);

        /*
         *  ****************************************************************************************
         *  Add the data change listeners
         *  ****************************************************************************************
         */
        listenForDataChangesTo(m_rbnDefaultFileSystem);
        listenForDataChangesTo(m_rbnNamedPipe);
        listenForDataChangesTo(m_rbnFTP);
        listenForDataChangesTo(m_rbnURL);
        listenForDataChangesTo(m_cmbFTPServer);
        listenForDataChangesTo(m_cmbHTTPServer);

        setLayout(new GridBagLayout());

        // Row 0 holds the default radio across three columns. Rows 1 and 2 each hold a radio
        // button, a label indented 10 pixels and a combo.
        add(m_rbnDefaultFileSystem, new GridBagConstraints(0, 0, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_rbnFTP, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(m_lblFTPServer, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        add(m_cmbFTPServer, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(m_rbnURL, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(m_lblHTTPServer, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        add(m_cmbHTTPServer, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        // This empty panel is the only cell with vertical weight, so it takes all the spare height
        // and keeps the rows above at the top.
        add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Fills the FTP and HTTP server lists and populates the model's store
     *
     * @throws MdException
     */
    public void populateStore()
        throws MdException
    {
        // Servers are appended to the combo in list order, cast to DeployedComponent, so the
        // model's list must hold only that type.
        m_ftpList = m_mdlTable.getFtpServers();

        for (int i = 0; i < m_ftpList.size(); i++)
            m_cmbFTPServer.addItem((DeployedComponent)m_ftpList.get(i));

        // Preselecting the first server means choosing FTP needs no extra click. An empty list
        // leaves the index at -1, which validateData rejects.
        if (m_ftpList.size() > 0)
            m_cmbFTPServer.setSelectedIndex(0);

        m_httpList = m_mdlTable.getHttpServers();

        for (int i = 0; i < m_httpList.size(); i++)
            m_cmbHTTPServer.addItem((DeployedComponent)m_httpList.get(i));

        if (m_httpList.size() > 0)
            m_cmbHTTPServer.setSelectedIndex(0);

        // The model's own store is populated after both server lists are read.
        m_mdlTable.populateStore();
    }

    /**
     * Sets the GUI values based on the values found in the metadata repository
     *
     * @throws MdException 
     */
    public void moveDataToView()
        throws MdException
    {
        // Selecting buttons here would otherwise mark the tab as changed. Listening is switched
        // back on at the end of the method.
        setListeningForChanges(false);

        // Checks run in the order pipe, FTP, HTTP. Only the first match is shown, and a model
        // matching none shows the default file system.
        if (m_mdlTable.isPipeAccessMethod())
            m_rbnNamedPipe.setSelected(true);
        else
            if (m_mdlTable.isFtpAccessMethod())
            {
                m_rbnFTP.setSelected(true);
                // Selecting the FTP radio fires cItemListener, which enables the combo. The combo
                // can only match a server that populateStore added.
                m_cmbFTPServer.setSelectedItem(m_mdlTable.getFtpServer());
            }
            else
                if (m_mdlTable.isHttpAccessMethod())
                {
                    m_rbnURL.setSelected(true);
                    m_cmbHTTPServer.setSelectedItem(m_mdlTable.getHttpServer());
                }
                else
                    m_rbnDefaultFileSystem.setSelected(true);

        setListeningForChanges(true);
    }

    /**
     * Set the access method values in the EFI structure according to the GUI
     * selections
     *
     * @throws MdException 
     */
    public void moveDataToStore()
        throws MdException
    {
        // Exactly one setter is called with true, for the first selected button in this order. If
        // no button is selected, nothing is written but the changed flag is still cleared.
        if (m_rbnDefaultFileSystem.isSelected())
            m_mdlTable.setDefaultAccessMethod(true);
        else
            if (m_rbnNamedPipe.isSelected())
                m_mdlTable.setPipeAccessMethod(true);
            else
                if (m_rbnFTP.isSelected())
                {
                    m_mdlTable.setFtpAccessMethod(true);
                    // A null selection (index -1) is passed as null; validateData exists to catch
                    // this first.
                    m_mdlTable.setFtpServer((DeployedComponent)m_cmbFTPServer.getSelectedItem());
                }
                else
                    if (m_rbnURL.isSelected())
                    {
                        m_mdlTable.setHttpAccessMethod(true);
                        m_mdlTable.setHttpServer((DeployedComponent)m_cmbHTTPServer.getSelectedItem());
                    }

        // Clears the changed state so the tab no longer counts as edited until the user changes
        // something again.
        setDataChanged(false);
    }

    /**
     * Checks to make sure that a valid FTP/HTTP server is specified
     *
     *
     * @return true if the selected access method has the server it needs
     */
    public boolean validateData()
    {
        // Index -1 means no server is selected, for example when the server list was empty. Only
        // the selected method's combo is checked.
        if (m_rbnFTP.isSelected() && (m_cmbFTPServer.getSelectedIndex() == -1))
        {
            MessageUtil.displayMessage(bundle.getString("AccessMethodTab.Error.FTPServerRequired.txt"), JOptionPane.ERROR_MESSAGE);
            // Focus moves to the empty combo so the user can pick a server right after closing the
            // message.
            m_cmbFTPServer.requestFocus();
            return false;
        }
        else
            if (m_rbnURL.isSelected() && (m_cmbHTTPServer.getSelectedIndex() == -1))
            {
                MessageUtil.displayMessage(bundle.getString("AccessMethodTab.Error.HTTPServerRequired.txt"), JOptionPane.ERROR_MESSAGE);
                m_cmbHTTPServer.requestFocus();
                return false;
            }
            else
                return true;
    }

    /**
     * Sets the editable state for each component on this tab.
     *
     *
     * @param isEditable whether the tab can be edited
     */
    public void setEditable(boolean isEditable)
    {
        // The inherited editable state is set first because cItemListener reads it through
        // isEditable.
        super.setEditable(isEditable);

        m_rbnDefaultFileSystem.setEnabled(isEditable);
        m_rbnNamedPipe.setEnabled(isEditable);
        m_rbnFTP.setEnabled(isEditable);
        m_rbnURL.setEnabled(isEditable);
        // A server combo and its label are enabled only when their method is selected and the tab
        // is editable. For example, a read-only tab with FTP selected leaves both disabled.
        m_lblFTPServer.setEnabled(m_rbnFTP.isSelected() && isEditable);
        m_cmbFTPServer.setEnabled(m_rbnFTP.isSelected() && isEditable);
        m_lblHTTPServer.setEnabled(m_rbnURL.isSelected() && isEditable);
        m_cmbHTTPServer.setEnabled(m_rbnURL.isSelected() && isEditable);
        // The named pipe button is disabled whatever isEditable is, overriding the earlier call in
        // this method.
        m_rbnNamedPipe.setEnabled(false);
    }

    /*
     *  ********************************************************************************************
     *  Local helper classes
     *  ********************************************************************************************
     */
    private class cItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            // The cast holds because this listener is only added to the FTP and URL radio buttons.
            JRadioButton btn = (JRadioButton)e.getItemSelectable();
            // Combines selection with the tab's editable state, so a read-only tab never enables a
            // combo, even when its button becomes selected.
            boolean isEnabled = btn.isSelected() && isEditable();

            // On selection the matching pair is enabled; on deselection isEnabled is false and the
            // pair is disabled.
            if (btn == m_rbnFTP)
            {
                m_lblFTPServer.setEnabled(isEnabled);
                m_cmbFTPServer.setEnabled(isEnabled);
            }
            else
                if (btn == m_rbnURL)
                {
                    m_lblHTTPServer.setEnabled(isEnabled);
                    m_cmbHTTPServer.setEnabled(isEnabled);
                }
        }
    }
}
