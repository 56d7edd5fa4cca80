package com.ralnoro.wadmin.visuals;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;
import com.ralnoro.swing.visuals.remotefileselector.IFileServiceSelectorPanel;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceUtil;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Panel for choosing a host from the server contexts of the default repository and a file path on
 * that host, and for writing both into a File metadata object. Call doDataExchange(false) before
 * use: it fills the host list and m_hmServerContexts, which getServerContext, browsing and saving
 * all read.
 */
public class RemoteFilePanel extends WAPanel {

  protected JLabel m_lblHost;
  protected WAComboBox m_cmbHost;
  protected JButton   m_btnDefine;
  protected JLabel m_lblPath;
  protected WATextField m_tfPath;
  protected JButton   m_btnBrowse;

  protected File      m_mdFile;        /* metadata object for File */
  protected MdObjectStore m_mdStore;       /* metadata object store for File object */
  protected HashMap   m_hmServerContexts; /* server contexts for host combo box */
  protected boolean   m_bAppServerDefined;

  protected boolean   m_bCreateMDFileObject = false;
  protected boolean   m_bPnlEditable = true;
  protected boolean   m_bPnlEnabled = true;
  protected RemoteFilePanel m_pnlThis;

  // File types shown in the remote file selector.
  protected LinkedHashMap fileTypes;
 
//-------------------------------------------------------------------------//
  public RemoteFilePanel() {

    // Startup the class.
    initialize();

    // Setup layout widgets.
    layoutWidgets();
    
    // Kept so the browse listener can reach the panel, because inside an anonymous class "this"
    // names the listener. It is set after initialize, which works because listeners only run after
    // construction.
    m_pnlThis = this;

  } // end RemoteFilePanel

//-------------------------------------------------------------------------//
  public RemoteFilePanel(MdObjectStore mdStore) {

    // The widgets are built first; the store is only read later, when doDataExchange fills the
    // hosts.
    this();

    // Save the metadata store.
    m_mdStore = mdStore;

  } // end RemoteFilePanel

//-------------------------------------------------------------------------//
  public RemoteFilePanel(File mdFile) {

    // The store is not taken from the file here; doDataExchange(false) derives it when none was
    // set.
    this();

    // Save the File metadata object.
    m_mdFile = mdFile;

  } // end RemoteFilePanel

//-------------------------------------------------------------------------//
  protected void initialize() {

    // Create the widgets.
    m_lblHost    = new JLabel();
    m_cmbHost    = new WAComboBox();
    m_btnDefine  = new JButton();
    m_lblPath    = new JLabel();
    m_tfPath     = new WATextField();
    m_btnBrowse  = new JButton();

    // Text
    m_lblHost.setText(bundle.getString("RemoteFilePanel.lblHost.txt"));
    m_btnDefine.setText(bundle.getString("RemoteFilePanel.btnDefine.txt"));
    m_lblPath.setText(bundle.getString("RemoteFilePanel.lblPath.txt"));
    m_btnBrowse.setText(bundle.getString("RemoteFilePanel.btnBrowse.txt"));

    // Mnemonics
    m_lblHost.setDisplayedMnemonic(bundle.getString("RemoteFilePanel.lblHost.mnem").charAt(0));
    m_btnDefine.setMnemonic(bundle.getString("RemoteFilePanel.btnDefine.mnem").charAt(0));
    m_lblPath.setDisplayedMnemonic(bundle.getString("RemoteFilePanel.lblPath.mnem").charAt(0));
    m_btnBrowse.setMnemonic(bundle.getString("RemoteFilePanel.btnBrowse.mnem").charAt(0));

    // Tool Tips
    m_cmbHost.setToolTipText(bundle.getString("RemoteFilePanel.cmbHost.ToolTip.txt"));
    m_btnDefine.setToolTipText(bundle.getString("RemoteFilePanel.btnDefine.ToolTip.txt"));
    m_tfPath.setToolTipText(bundle.getString("RemoteFilePanel.tfPath.ToolTip.txt"));
    m_btnBrowse.setToolTipText(bundle.getString("RemoteFilePanel.btnBrowse.ToolTip.txt"));

    // Set the labels.
    m_lblHost.setLabelFor(m_cmbHost);
    m_lblPath.setLabelFor(m_tfPath);

    // Other.
    m_tfPath.setMaxCharacters(256);

    // Listen for data changes.
    listenForDataChangesTo(m_cmbHost);
    // Changes to the host or the path mark the panel as modified.
    listenForDataChangesTo(m_tfPath);

    // Add listeners.
    m_btnDefine.addActionListener( new ActionListener() {
                                     public void actionPerformed(ActionEvent ee) {
                                       // Define an application server.   Create an application server
                                       // object and show the dialog.   This dialog will keep control
                                       // to let the user define an app server.
                                       AppServer newAppServer = new AppServer();
                                       AppServerDialog asd = new AppServerDialog(
                                                                                 Workspace.getWorkspace(),
                                                                                 newAppServer,
                                                                                 bundle.getString("RemoteFilePanel.AppServer.Info.txt"));

                                       // Display the dialog.
                                       asd.show();

                                       // Check the return code.  If cancelled, then it should
                                       // remain undefined.
                                       int nRetVal = asd.getReturnValue();
                                       // Only a return value of 1 rebuilds the hosts and selects
                                       // the new server's context by name; any other value leaves
                                       // the list and the selection as they were.
                                       if (nRetVal == 1) {
                                         // Refresh the hosts.
                                         populateHosts();

                                         // Set the new host.
                                         m_cmbHost.setSelectedItem(newAppServer.getServerContext().getName());
                                       }
                                     } // end actionPerformed
                                   } ); // end addActionListener

    m_btnBrowse.addActionListener( new ActionListener() {
                                     public void actionPerformed(ActionEvent ee) {
                                       // Browse the directory on the selected host.  Create
                                       // an application server for the selected host.  Then,
                                       // display the file selector dialog.
                                       setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                       AppServer newAppServer = null;
                                       try {
                                         // Get the fully qualified id.
                                         ServerContext mdSC = (ServerContext) m_hmServerContexts.get(m_cmbHost.getSelectedItem());
                                         String sFQID = mdSC == null ? "" : mdSC.getFQID(); // "": the local server
                
                                         // Create and connect to a new app server object.
                                         newAppServer = Workspace.getWorkspace().makeAppServer(sFQID, false);
                                         IWorkspace startupWS = newAppServer.makeConnection();
                
                                         // Restore the cursor.
                                         setCursor(Cursor.getDefaultCursor());
                    
                                         // Default file types when none have been set.
                                         if (fileTypes == null) {
                                           // Defaults are built only when setFileTypes gave
                                           // nothing, and are then kept in the field for later
                                           // browses. Keys are display labels and values are
                                           // extension patterns; the LinkedHashMap keeps this
                                           // order in the selector, and "*" lists every file.
                                           fileTypes = new LinkedHashMap();
                                           fileTypes.put(bundle.getString("RemoteFilePanel.SASFileTypes.txt"), bundle.getString("RemoteFilePanel.SASFileExtension.notrans"));
                                           fileTypes.put(bundle.getString("RemoteFilePanel.AllFileTypes.txt"), "*");
                                         }

                                         // Create the file selector panel.
                                         IFileServiceSelectorPanel pnl =
                                           new IFileServiceSelectorPanel("", startupWS, fileTypes, false);

                                         // Show the file selector dialog.
                                         ArrayList selectedFiles = (ArrayList) IFileServiceSelectorPanel.showDialog(
                                                                                                 WorkspaceUtil.getParentFrame(m_pnlThis),
                                                                                                 bundle.getString("RemoteFilePanel.RemoteFileSelector.Title.txt"),
                                                                                                 true,
                                                                                                 0,
                                                                                                 "",
                                                                                                 startupWS,
                                                                                                 true, false, pnl);
                                         // Only the first selected file is used. A null or empty
                                         // result, as on cancel, leaves the path unchanged.
                                         if (selectedFiles != null) {
                                           if (selectedFiles.size() > 0) {
                                             m_tfPath.setText((String) selectedFiles.get(0));
                                           }
                                         }

                                         // Terminate the application server process.
                                         newAppServer.termAppServer();
                                       }
                                       catch (Exception ex) {
                                         // The cursor is reset here too, because the failure can
                                         // come before the reset above, for example while
                                         // connecting.
                                         setCursor(Cursor.getDefaultCursor());
                                         if (newAppServer != null) {
                                           try {
                                             newAppServer.termAppServer();
                                           }
                                           catch (Exception exTerm) {
                                             Util.printStackTrace(exTerm);
                                           }
                                         }
                                         MessageUtil.displayMessage(bundle.messageString("RemoteFilePanel.AppServer.Error.txt",
                                                                                         ex.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
                                         Util.printStackTrace(ex);
                                       }
                                     } // end actionPerformed
                                   } ); // end addActionListener
                
    // The define button starts disabled; setEnabled and setEditable in this class never change it.
    m_btnDefine.setEnabled(false);

  } // end initialize

//-------------------------------------------------------------------------//
  protected void layoutWidgets() {

    // Layout the widgets. Add the widgets.
    setLayout(new GridBagLayout());

    // Add the host label.
    add( m_lblHost,
         new GridBagConstraints( 0, 0, 1, 1, 0, 0,
                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                 new Insets(0, 0, 5, 5), 0, 0 ) );

    // Add the host combobox.
    add( m_cmbHost,
         new GridBagConstraints( 1, 0, 1, 1, 1, 0,
                                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                 new Insets(0, 5, 5, 5), 0, 0 ) );

    // Add the path label.
    add( m_lblPath,
         new GridBagConstraints( 0, 1, 1, 1, 0, 0,
                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                 new Insets(5, 0, 0, 5), 0, 0 ) );

    // Add the path textfield.
    add( m_tfPath,
         new GridBagConstraints( 1, 1, 1, 1, 1, 0,
                                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 5, 0, 5), 0, 0 ) );

    // Add the browse button.
    add( m_btnBrowse,
         new GridBagConstraints( 2, 1, 1, 1, 0, 0,
                                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 5, 0, 0), 0, 0 ) );

    // Add a blank panel to gobble up the remaining space.
    WAPanel emptyPnl = new WAPanel();
    // Weights of 1 in both directions let this filler take all spare space, keeping the host and
    // path rows at the top; it spans all three columns.
    add(emptyPnl, new GridBagConstraints( 0, 2, 3, 1, 1, 1,
                                          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0 ) );

  } // end layoutWidgets

//-------------------------------------------------------------------------//
  public boolean validateData() {

    // Returns true only when hosts were loaded and the trimmed path is non-empty. On failure the
    // offending control gets focus and a single message is shown; the path is not checked when
    // there is no host.
    boolean bOK = false;
    String message = null;

    // Verify that an app server has been defined.  The file selector
    // dialog does (will) not operate without a valid app server
    // so the user needs to define one through this panel.
    // 
    if (!m_bAppServerDefined) {
      m_cmbHost.requestFocus();
      message = bundle.getString("RemoteFilePanel.NoAppServer.Error.txt");
    }
    else {
      // Validate the path.
      if (m_tfPath.getText().trim().length() != 0) {
        // Good - path defined.
        bOK = true;
      }
      else {
        // Not defined.
        m_tfPath.requestFocus();
        message = bundle.getString("RemoteFilePanel.tfPath.Error.txt");
      }
    }

    // Display the error message.
    if (message != null)
      MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);

    return bOK;

  } // end validateData

//-------------------------------------------------------------------------//
  public boolean doDataExchange(boolean toComponent) throws MdException {

    // Despite the parameter name, true writes the panel into the File object and false loads the
    // controls from it. Always returns true; metadata failures propagate as MdException.
    boolean bOK = true;

    if (toComponent) {
      // saveDialogData - Save the metadata object contents.
      if(m_mdStore != null && m_bCreateMDFileObject) {
        // Nothing is written unless a store is set and setCreateMDFileObject(true) was called; an
        // existing m_mdFile is updated rather than replaced.
        if (m_mdFile == null) {
          // Get the repository FQID
          String sFQID = Workspace.getWorkspace().getDefaultRepository().getFQID();
          // The new object's name is the repository FQID after its first dot: "A5.B7" gives "B7".
          // With no dot, indexOf returns -1, so the whole FQID is used.
          String name = sFQID.substring(sFQID.indexOf(".")+1);
          m_mdFile = (com.ralnoro.metadata.File) MdObjectFactory.createComplexMetadataObject(m_mdStore, null, "File", "File", name, null);
        }
        m_mdFile.setFileName(getPath());
        m_mdFile.setIsARelativeName(0); 
        AssociationList deployed = m_mdFile.getDeployedComponents();
        // Existing deployed components are cleared first, so the file ends up linked to exactly
        // the selected host's context.
        deployed.flushAll();
        ServerContext server = (ServerContext) m_hmServerContexts.get(m_cmbHost.getSelectedItem());
        if (server != null) // the local server has no server context
          deployed.add(server);
        deployed.setState(16);
      }
    }
    else {
      // populate - Initialize the controls.
      if (m_mdStore == null) {
        if (m_mdFile != null) {
          // populateHosts reads m_mdStore, so a store must exist first: the file's own store is
          // used, or else a new one is created.
          m_mdStore = (MdObjectStore) m_mdFile.getObjectStore();
        } else {
          m_mdStore = MdObjectFactory.createObjectStore();
        }
      }
      populateHosts();
      if (m_mdFile != null) {
         AssociationList deployed = m_mdFile.getDeployedComponents();
         // Only the first deployed component is considered, and it is selected only if its name is
         // among the loaded hosts; otherwise the selection made by populateHosts stays.
         if (deployed.size() > 0) {
            DeployedComponent pkg = (DeployedComponent) deployed.get(0);
            if (m_cmbHost.getIndexOf(pkg.getName()) >= 0)
               m_cmbHost.setSelectedItem(pkg.getName());
         }
         m_tfPath.setText(m_mdFile.getFileName());
      }
    }

    // Clear the modified flag.
    setDataChanged(false);
    // Loading or saving is not a user edit: the modified flag is cleared and the undo history
    // dropped, so undo cannot step back past this point.
    getWAUndoManager().discardAllEdits();

    return bOK;

  } // end doDataExchange

//-------------------------------------------------------------------------//
  protected void populateHosts() {

    // Add the hosts to the combobox.
    boolean previousSetting = false;

    // Remove the old contents.
    m_cmbHost.removeAllItems();

    //populate Servers
    try {
      // Forces the store to query the server for this lookup only; the caller's setting is put
      // back right after the query.
      previousSetting = m_mdStore.getIsGoToServerForMetadata();
      m_mdStore.setIsGotToServerForMetadata(true);
      List servers;
      try {
        servers = MetadataUtil.getMetadataObjectsSubset(m_mdStore, Workspace.getWorkspace().getDefaultRepository().getFQID(),"ServerContext",
                                                                                                          8460,"");
      } finally {
        m_mdStore.setIsGotToServerForMetadata(previousSetting);
      }
      // Create the server context hash map.
      m_hmServerContexts = new HashMap();

      // Without server contexts the default server is the local one, which counts as
      // defined (it is listed by name and has no server context).
      AppServer local = new AppServer("");
      boolean bLocal = servers.size() == 0 && local.isLocalServer();
      if (bLocal)
        m_cmbHost.addItem(local.getServerName());
      // Add the application servers to the combobox.
      if (servers.size() > 0 || bLocal) {
        // Retrieve the default host.
        String sDefHost = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default");

        // Get the list of application servers.
        ServerContext mdSC = null;

        // Each name is both the combo item and the map key. Two contexts with the same name both
        // appear in the list but map to the last one read.
        int i, nVals = servers.size();
        for (i = 0; i < nVals; i++) {
          // Get the next server.
          mdSC = (ServerContext) servers.get(i);

          // Add the server name to the combobox.
          String sName = mdSC.getName();
          m_cmbHost.addItem(sName);

          // Add the host to the hash map.
          m_hmServerContexts.put(sName, mdSC);

          // Set the default app server.
          if (sDefHost != null) {
            // The default host property holds an FQID, so it is matched against each context's
            // FQID, not its display name.
            if (mdSC.getFQID().compareTo(sDefHost) == 0)
              m_cmbHost.setSelectedItem(sName);
          }
        }

        // Enable the browse button & textfield.
        m_bAppServerDefined = true;
        m_cmbHost.setEnabled(true);
        m_tfPath.setEnabled(true);
        m_btnBrowse.setEnabled(true);
      }
      else {
        // User doesn't have machine metadata.  Simply throw an
        // exception and disable all of the components.
        throw new Exception();
      }
    }
    catch (Exception ex) {
      // User doesn't have machine metadata.  Disable the browse
      // button, path textfield & combobox.
      m_cmbHost.addItem(bundle.getString("RemoteFilePanel.cmbHost.NoAppServer.txt"));
      // An empty result is thrown on purpose to reach here, as is any failure during the lookup.
      // The single placeholder item has no entry in m_hmServerContexts, and validateData rejects
      // the panel while m_bAppServerDefined is false.
      m_bAppServerDefined = false;
      m_cmbHost.setEnabled(false);
      m_tfPath.setEnabled(false);
      m_btnBrowse.setEnabled(false);
    }

  } // end populateHosts

//-------------------------------------------------------------------------//
  public void refreshHosts() {

    // Get the currently selected item.
    String prevSelHost = (String) m_cmbHost.getSelectedItem();

    // Populate the hosts and see if the previously selected host
    // is still available.
    populateHosts();
    // Puts back the earlier selection in place of the default-host choice made by populateHosts.
    m_cmbHost.setSelectedItem(prevSelHost);

  }  // end refreshHosts

//-------------------------------------------------------------------------//
  public void setEditable(boolean bEditable) {

    super.setEditable(bEditable);

    // Set the controls for editing.
    m_bPnlEditable = bEditable;
    // The host list and browse button need the panel both editable and enabled and a loaded host
    // list; the path field's editability follows bEditable alone.
    m_cmbHost.setEnabled( (bEditable && m_bPnlEnabled) && (m_bAppServerDefined == true) );
    m_tfPath.setEditable(bEditable);
    m_btnBrowse.setEnabled( (bEditable && m_bPnlEnabled) && (m_bAppServerDefined == true) );

  } // end setEditable

//-------------------------------------------------------------------------//
  public void setEnabled(boolean bEnabled) {

    // Components on this panel can be disabled but yet be editable,
    // so the enabled state is tracked separately from the editable state.

     m_lblHost.setEnabled( (bEnabled == true) && (m_bAppServerDefined == true) );
     // The host list and browse button also need m_bPnlEditable, while the path field's enabled
     // and editable states follow only bEnabled and the host list.
     m_cmbHost.setEnabled( (bEnabled == true) && (m_bAppServerDefined == true) && (m_bPnlEditable == true) );
     m_lblPath.setEnabled( (bEnabled == true) && (m_bAppServerDefined == true) );
     m_tfPath.setEnabled(  (bEnabled == true) && (m_bAppServerDefined == true) );
     m_tfPath.setEditable( (bEnabled == true) && (m_bAppServerDefined == true) );
     m_btnBrowse.setEnabled((bEnabled == true) && (m_bAppServerDefined == true) && (m_bPnlEditable == true) );

     // Stored last so a later setEditable can combine it with the editable state.
     m_bPnlEnabled = bEnabled;

  } // end setEnabled

//-------------------------------------------------------------------------//
  public void setMetadataObject(File mdFile) {

    // Save the metadata object.
    m_mdFile = mdFile;
    // mdFile must not be null. Its store replaces any store given earlier, so hosts are then read
    // through the file's store.
    m_mdStore = (MdObjectStore) m_mdFile.getObjectStore();

  } // end setMetadataObject

//-------------------------------------------------------------------------//
  public void setMetadataStore(MdObjectStore mdStore) {

    // Save the metadata store.
    m_mdStore = mdStore;

  } // end setMetadataStore

//-------------------------------------------------------------------------//
  public void setCreateMDFileObject(boolean bCreate) {

    // Tells the panel to create the metadata object for this panel.
    // The default is not to create a metadata object.

    m_bCreateMDFileObject = bCreate;
    
  } // end setCreateMDFileObject

//-------------------------------------------------------------------------//
  public ServerContext getServerContext() {

     // Returns null when the selected item is not a loaded host, such as the placeholder.
     return (ServerContext) m_hmServerContexts.get(m_cmbHost.getSelectedItem());

  } // end getServerContext

//-------------------------------------------------------------------------//
  public String getPath() {
    // Trimmed; this is the same value validateData checks and doDataExchange saves.
    return m_tfPath.getText().trim();
  } // end getPath

//-------------------------------------------------------------------------//
  public File getFileObject() {
    // Null until a file is passed in or doDataExchange(true) creates one.
    return m_mdFile;
  } // end getFileObject

/**
 * Set file types for remote file selector.
 *
 * @param   fileTypes  file types to be shown in remote file selector.
 */
  public void setFileTypes(LinkedHashMap fileTypes)
  {
    // Passing null brings back the built-in defaults at the next browse. Keys are labels and
    // values are extension patterns, shown in map order.
    this.fileTypes = fileTypes;
  }

    private static WAdminResource bundle = new WAdminResource(
        RemoteFilePanel.class);
} // end class
