/*
 * Lets the user pick a server context, one of its directories and a file name for a job, then
 * deploys the job by generating its code on that server and writing it into that directory. The
 * constructor builds the widgets, lays them out and installs listeners. populateStore must run
 * before moveDataToView, because it loads the server list and the initial selections that the view
 * shows. validateData checks the choices and runs the deployment. moveDataToStore then links the
 * job to one JFJob, whose source File points at the chosen directory and whose compute location is
 * the chosen server. The selected server, selected directory, JFJob and source File are shared
 * fields that each of these steps reads or updates.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.JFJob;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.IOMWorkspaceUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;
import javax.swing.JOptionPane;

/**
 Displays, and prompts the user, for job deployment info.
 */
public class WADeploymentTab extends WAPropertyTab {
  // Translatable resources unique to this class. 
  protected static WAdminResource bundle = new WAdminResource(WADeploymentTab.class);
  /**
   * The job being deployed; its id prefix and object store are used both for the server query and
   * for creating new metadata objects.
   */
  private Job   m_oJob;
  /**
   * The job's first existing JFJob, or the one made by createJFJobObject; null until one of those
   * happens.
   */
  private JFJob m_oJFJob;

  protected WATextArea m_lblServerDesc;
  protected JLabel m_lblServer;
  protected WAComboBox m_cbServer;
  protected JSeparator m_separator;
  protected JLabel m_lblDirectory;
  protected WAComboBox m_cbDirectory;
  protected JLabel m_lblFilename;
  protected WATextField m_tfFilename;

  /**
   * Server contexts returned by setupServerData; it stays null until populateStore runs, and
   * updateServerView reads it.
   */
  protected List m_lServers;
  /**
   * Directory packages of the selected server; rebuilt each time the server changes.
   */
  protected List m_lDirectory;

  /**
   * Current server choice; stays null when the query finds no server context, and validateData
   * rejects that case.
   */
  protected ServerContext m_SelectedServer;
  protected Directory m_SelectedDirectory;

  /**
   * Source file of the JFJob, whether loaded or created; once non-null, its file name replaces the
   * name derived from the job.
   */
  protected File m_Source;
  /**
   * Outcome holder for the latest deployment; validateData creates a new one on each call.
   */
  protected cDeploy m_Deploy;
  
  /**
   Set up a new Deployment tab for the given job.
   @param jb The job whose deployment properties are to be displayed and edited.
   */
  public WADeploymentTab(Job jb) {
    m_oJob = jb;
    // Widgets must exist before layout and listener setup, since both methods dereference these
    // fields.
    initialize();
    layoutWidgets();
    createListeners();
  }
  
  /**
   Instantiate the individual widgets.
   */
  protected void initialize() {
    m_lblServerDesc = new WATextArea();
    m_lblServerDesc.setColumns(50);
    m_lblServerDesc.setBehavior(1);
    m_lblServerDesc.setText(bundle.messageString("WADeploymentTab.ServerDesc.Label.txt"));
    m_lblServerDesc.setAutosize(true);

    m_lblServer = new JLabel(bundle.messageString("WADeploymentTab.Server.Label.txt"));
    m_lblServer.setDisplayedMnemonic(bundle.getString("WADeploymentTab.Server.Label.mnem").charAt(0));
    m_cbServer = new WAComboBox();
    m_lblServer.setLabelFor(m_cbServer);
    
    m_lblDirectory = new JLabel(bundle.messageString("WADeploymentTab.Directory.Label.txt"));
    m_lblDirectory.setDisplayedMnemonic(bundle.getString("WADeploymentTab.Directory.Label.mnem").charAt(0));
    m_cbDirectory = new WAComboBox();
    m_lblDirectory.setLabelFor(m_cbDirectory);

    m_lblFilename = new JLabel(bundle.messageString("WADeploymentTab.Filename.Label.txt"));
    m_lblFilename.setDisplayedMnemonic(bundle.getString("WADeploymentTab.Filename.Label.mnem").charAt(0));
    m_tfFilename = new WATextField();
    m_lblFilename.setLabelFor(m_tfFilename);
    
    // Only the directory list is created here so setupDirectoryData can clear it; the server list
    // comes from the metadata query.
    setHelpTopic("deploy_for_sched");

    m_lDirectory = new ArrayList();
  }
  
  /**
   Assemble the widgets onto this panel.
   */
  protected void layoutWidgets() {
    // The titled border goes only on the directory and file name panel.
    TitledBorder border = new TitledBorder(bundle.messageString("WADeploymentTab.SubPanelTitle.Label.txt"));
    setLayout(new GridBagLayout());
    
    // The description spans three columns of row 0, with a 15-pixel gap below it.
    add(m_lblServerDesc, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

    JPanel pnlServer = new JPanel();
    pnlServer.setLayout(new GridBagLayout());
    // One constraints object is reused for every add, so every field that matters is set again
    // before each call.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    add(pnlServer, gbc);
    
    JPanel pnlDirectory = new JPanel();
    pnlDirectory.setLayout(new GridBagLayout());
    pnlDirectory.setBorder(border);
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 1;
    // The 40-pixel top inset separates the bordered directory panel from the server row above it.
    gbc.insets = new Insets(40, 0, 0, 0);
    add(pnlDirectory, gbc);

    gbc.gridx = 0;
    // Rows and columns restart at 0 because the server panel has its own grid.
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(0, 0, 0, 0);
    pnlServer.add(m_lblServer, gbc);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 0;
    pnlServer.add(m_cbServer, gbc);
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 1;
    // These 5-pixel insets are not reset, so they also apply to the three directory and file name
    // adds that follow.
    gbc.insets = new Insets(5, 5, 5, 5);
    pnlDirectory.add(m_lblDirectory, gbc);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 1;
    pnlDirectory.add(m_cbDirectory, gbc);
    
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 1;
    pnlDirectory.add(m_lblFilename, gbc);

    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 1;
    pnlDirectory.add(m_tfFilename, gbc);    
  }
  
  public void populateStore() throws MdException {
    // The guard makes the metadata queries run only once per tab.
    if (isStorePopulated()) {
        return;
    }

    // Server data must come first: directory setup reads the selected server and the JFJob that
    // setupServerData sets.
    setupServerData();
    setupDirectoryData();

    setStorePopulated(true);
  }

  public void moveDataToView() throws MdException {
    // Listening is off while widgets are filled, so setting the combo selections from code does
    // not reload directories or mark the tab as changed.
    setListeningForChanges(false);

    updateServerView();
    updateDirectoryView();
    m_tfFilename.setText(makeFilename());

    setListeningForChanges(true);
  }

  /**
   * Each list is cleared before the add, so the job keeps one JFJob, the source keeps one
   * directory and the JFJob keeps one compute location. The JFJob and File are reused when they
   * already exist, and the File is built from the current text field value.
   */
  public void moveDataToStore() throws MdException {
    createJFJobObject();
    m_oJob.getJFJobs().removeAllElements();
    m_oJob.getJFJobs().add(m_oJFJob);
    createSourceCodeObject();
    m_oJFJob.setSourceCode(m_Source);
    m_Source.getDirectories().removeAllElements();
    m_Source.getDirectories().add(m_SelectedDirectory);
    m_oJFJob.getComputeLocations().removeAllElements();
    m_oJFJob.getComputeLocations().add(m_SelectedServer);
  }

  /**
   * Checks run in order and stop at the first failure, which shows its own message and returns
   * false. If every check passes, the deployment runs, and true is returned only when code
   * generation and the save both succeed.
   */
  public boolean validateData() {
    String strTitle = bundle.messageString("WADeploymentTab.DeploymentError.title.txt");

    if (m_SelectedServer == null) {
      MessageUtil.displayMessage(bundle.messageString("WADeploymentTab.DeploymentError.NoServer.txt"), strTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    try{
      // Walks the logical servers that use the chosen context and stops at the first whose class
      // identifier matches the constant, ignoring case.
      AssociationList serverList = m_SelectedServer.getUsingComponents();
      boolean seenBatch = false;
      for(int spot=0; spot < serverList.size() && !seenBatch; spot++){
        LogicalServer target = (LogicalServer) serverList.get(spot);  
        String targetType = target.getClassIdentifier();
        if(targetType.equalsIgnoreCase("e20e54b3-e5f4-47ed-b21d-03109bf9a4b8")) {
          seenBatch = true;
        }
      }
      // Without a batch server the user is asked whether to continue anyway
      if(!seenBatch && MessageUtil.displayMessage(bundle.getString("WADeploymentTab.MissingBatch.msg.txt"),
          bundle.getString("WADeploymentTab.MissingBatch.title.txt"),
          JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) == 1) {
        // A reply of 1 from the warning dialog stops validation; any other reply goes on to the
        // directory check.
        return false; 
      }
    } catch (MdException mdException){
      // A metadata error while reading the server's components fails validation.
      MessageUtil.displayMetadataExceptionMessage(mdException, "Accessing");
      return false;
    }
    
    if (m_SelectedDirectory == null) {
      MessageUtil.displayMessage(bundle.messageString("WADeploymentTab.DeploymentError.NoDirectory.txt"), strTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    String strFilename = m_tfFilename.getText();
    // An empty name, or a name containing any of the listed invalid characters, is rejected.
    if (  (strFilename.length() <= 0) || !isValidFilename(strFilename)) {
      MessageUtil.displayMessage(bundle.messageString("WADeploymentTab.DeploymentError.BadFilename.txt"), strTitle, JOptionPane.ERROR_MESSAGE);
      return false;      
    }

    // A fresh holder means a previous run's result cannot leak into this one.
    m_Deploy = new cDeploy();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    OpRequestUI ui = new OpRequestUI(Workspace.getWorkspace(), bundle.getString("WADeploymentTab.Executing.msg.txt"), bundle.getString("WADeploymentTab.Executing.title.txt"));
    ui.setDelayBeforeProgressCancelDialog(0);
    ui.setProgressShownOnStatusBar(false);
    ui.execute(createDeployRunnable());
    setCursor(Cursor.getDefaultCursor());
    
    // The result is read as soon as execute returns; on failure no success message is shown.
    if (m_Deploy.getResult() == false) {
      return false;
    }
    
    MessageUtil.displayMessage(bundle.getString("WADeploymentTab.Success.msg.txt"),
      bundle.getString("WADeploymentTab.Success.title.txt"),
      JOptionPane.INFORMATION_MESSAGE);

    return true;
  }

  /**
   * Returns false as soon as the name contains any character from the resource string. For
   * example, if '/' is in that set, "a/b.sas" fails.
   */
  private static boolean isValidFilename(String strFile) {
    int             iCount = 0;
    String          strChars = bundle.getString("WADeployment.invalidCharacters.txt.notrans");
    
    for (iCount = 0; iCount < strChars.length(); iCount++) {
      if (strFile.indexOf(strChars.charAt(iCount)) >= 0) {
        return false;
      }
    }

    return true;
  }
  
  /**
   Tie the internal list of servers to defined physical servers.
   */
  private void setupServerData() throws MdException {
    // Search the current metadata repository for server contexts.

    String strJobId = "A0000001." + m_oJob.getId().substring(0, 8);
    String strWhere = new String();
    // The query id joins a fixed prefix with the first eight characters of the job id; the where
    // clause is empty.
    m_lServers = MetadataUtil.getMetadataObjectsSubset(m_oJob.getObjectStore(), strJobId, "ServerContext", 8588, strWhere);
    
    // With no servers found, the selection stays unset, so setupDirectoryData returns with an
    // empty list.
    if (m_lServers.size() <= 0) {
      return;
    }
    
    // Use the server last selected for this job, if there is one.
    AssociationList associationList = m_oJob.getJFJobs();
    if (associationList.size() > 0) {
      // The JFJob is kept even when it has no compute location, so createJFJobObject reuses it
      // later instead of creating another.
      m_oJFJob = (JFJob)associationList.get(0);
      AssociationList lCL = m_oJFJob.getComputeLocations();
      if (lCL.size() > 0) {
        m_SelectedServer = (ServerContext)lCL.get(0);
        return;
      }
    }

    // No old job linked?
    m_SelectedServer = (ServerContext) m_lServers.get(0);
  }

  private void updateServerView() {
    m_cbServer.removeAllItems();
    m_cbServer.setSorted(true);
    // The combo is sorted, so its order may differ from the order of the query results.
    for (int iCount = 0; iCount < m_lServers.size(); iCount++) {
      m_cbServer.addItem(m_lServers.get(iCount));
    }
    m_cbServer.setSelectedItem(m_SelectedServer);
  }
  
  /**
   Set up the data associated with directory links to the selected server.
   */
  private void setupDirectoryData() throws MdException {
    // Clearing first stops directories of a previously selected server from staying in the list.
    m_lDirectory.clear();

    if (m_SelectedServer == null) {
      return;
    }
    
    AssociationList lDP = m_SelectedServer.getDataPackages();
    if (lDP.size() > 0) {
      for (int iCount = 0, ii = lDP.size(); iCount < ii; iCount++) {
        DeployedDataPackage oDataPackage = (DeployedDataPackage)lDP.get(iCount);
        // Only data packages that are directories are kept; other kinds are skipped.
        if (oDataPackage instanceof Directory) {
          m_lDirectory.add(oDataPackage);
        }
      }

      if (m_oJFJob != null) {
        // An existing source file decides the selection: its first directory is used even if that
        // directory is not in this server's list, and the early return skips the default.
        m_Source = (File)m_oJFJob.getSourceCode();
        if (m_Source != null) {
          AssociationList lDir = m_Source.getDirectories();
          if (lDir.size() > 0) {
            // Use the directory last selected for this job.
            m_SelectedDirectory = (Directory)lDir.get(0);
          }

          return;
        }

        // The job has a JFJob but no source file, so the first directory in list order becomes the
        // selection. Without a JFJob, no choice is made here and updateDirectoryView picks one.
        if (!m_lDirectory.isEmpty()) {
          m_SelectedDirectory = (Directory)m_lDirectory.get(0);
        }
      }
    }
  }

  private void updateDirectoryView() {
    m_cbDirectory.removeAllItems();
    m_cbDirectory.setSorted(true);
    // An empty directory list leaves the combo disabled.
    if (m_lDirectory.size() == 0) {
      m_cbDirectory.setEnabled(false);
    } else {
      m_cbDirectory.setEnabled(true);
    }
    
    for (int iCount = 0; iCount < m_lDirectory.size(); iCount++) {
      m_cbDirectory.addItem(m_lDirectory.get(iCount));
    }
    
    // With no selection yet, the first item in the sorted combo is chosen and stored back, so the
    // default follows display order rather than list order.
    if ((m_SelectedDirectory == null) && (m_cbDirectory.getItemCount() > 0)) {
      m_cbDirectory.setSelectedIndex(0);
      m_SelectedDirectory = (Directory)m_cbDirectory.getItemAt(0);
    } else {
      m_cbDirectory.setSelectedItem(m_SelectedDirectory);
    }
  }
  
  private String makeFilename() {
    return makeFilename(true);
  }
  
  /**
   * An existing source file name is returned as is, whatever addExt says. Otherwise, every invalid
   * character in the job name becomes '_'; trimming and the ".sas" suffix apply only when addExt
   * is true. For example, with '/' in the set, the job "Load/v2 " becomes "Load_v2.sas".
   */
  private String makeFilename(boolean addExt) {
    if (m_Source != null) {
      return m_Source.getFileName();
    }
    
    int iCount = 0;
    String strName = m_oJob.getName();
    String strChars = bundle.getString("WADeployment.invalidCharacters.txt.notrans");
    
    for (iCount = 0; iCount < strChars.length(); iCount++) {
      if (strName.indexOf(strChars.charAt(iCount)) >= 0) {
        strName = strName.replace(strChars.charAt(iCount), '_');
      }
    }
    if (addExt) {
      strName = strName.trim() + ".sas";
    }

    return strName;
  }
  
  protected void createJFJobObject() {
    // A JFJob is created only when none exists; it is named after the job without the extension
    // and associated through the first eight characters of the job id.
    if (m_oJFJob == null) {
      Workspace.getWorkspace().getMdObjectFactory();
      String strAssocID = m_oJob.getId().substring(0,8);
      m_oJFJob = (JFJob) MdObjectFactory.createComplexMetadataObject(
      (MdObjectStore) m_oJob.getObjectStore(), makeFilename(false), "JFJob", strAssocID);
    }
  }

  protected void createSourceCodeObject() {
    String strFilename = m_tfFilename.getText();

    // The File is created only when absent, but its name, relative-name flag and text role are set
    // on every call, so later edits to the text field are stored.
    if (m_Source == null) {
      Workspace.getWorkspace().getMdObjectFactory();
      String strAssocID = m_oJob.getId().substring(0,8);
      m_Source = (File) MdObjectFactory.createComplexMetadataObject(
      (MdObjectStore) m_oJob.getObjectStore(), strFilename, "File", strAssocID);
    }
    
    m_Source.setFileName(strFilename);
    m_Source.setIsARelativeName((short)1); // True
    m_Source.setTextRole("SourceCode");
  }
  
  protected void createListeners() {
    // Edits to the file name mark the tab as changed through the inherited listener.
    listenForDataChangesTo(m_tfFilename); 
    
    m_cbServer.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent ae) {
        if (isListeningForChanges()) {
          ServerContext newServer = (ServerContext)m_cbServer.getSelectedItem();
          // Picking the same server again does nothing. A different server reloads its
          // directories, refreshes the directory combo and marks the tab changed.
          if (m_SelectedServer.getId().equals(newServer.getId()) == false) {
            try {
              m_SelectedServer = newServer;
              setupDirectoryData();
              updateDirectoryView();
              setDataChanged(true);
            } catch (MdException mdException) {
              // On failure, the new server is already stored even though its directories may not
              // have loaded.
              Util.printStackTrace(mdException);
            }
          }
        }
      }
    });
    
    m_cbDirectory.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent ae) {
        if (isListeningForChanges()) {
          // Three cases: a different non-null directory replaces the selection; a first selection
          // sets it; and a null selection clears an existing one. When none applies, the changed
          // flag is set to false.
          boolean bDataChanged = false;
          Directory newDirectory = (Directory)m_cbDirectory.getSelectedItem();
          if ((m_SelectedDirectory != null) && (newDirectory != null)) {
            if (m_SelectedDirectory.getId().equals(newDirectory.getId()) == false) {
              m_SelectedDirectory = newDirectory;
              bDataChanged = true;
            }
          } else if (newDirectory != null) {
            m_SelectedDirectory = newDirectory;
            bDataChanged = true;
          } else if (m_SelectedDirectory != null) {
            m_SelectedDirectory = null;
            bDataChanged = true;
          }

          setDataChanged(bDataChanged);
        }
      }
    });
  }
  
  private String generateCode() {
    // An app server session is started for the chosen server. A return code of -1 shows the error,
    // cleans up code generation and returns null; otherwise the generated source is returned.
    AppServer oAppServer = Workspace.getWorkspace().makeAppServer(m_SelectedServer.getId(), false);
    try {
      CodegenRequest codegenRequest = new CodegenRequest(m_oJob, oAppServer, 1, true);
      codegenRequest.doCodegen();
      if (codegenRequest.getRC() == -1) {
        MessageUtil.displayMessage(codegenRequest.getErrorMessage(),
          bundle.messageString("WADeploymentTab.CodegenError.title.txt"),
          JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        codegenRequest.cleanupCodeGen();
        return null;
      }

      return codegenRequest.getSource();
    } finally {
      // The app server session ends on every path, after the source has been read.
      oAppServer.termAppServer();
    }
  }
  
  private boolean saveToExternalFile(String strCode) {
    // Writes the code to the selected directory on the selected server, using the text field's
    // file name, and returns the result of saveToRemoteFile. Any exception shows a message, titled
    // by whether it was an app server error, and makes the method return false.
    AppServer oAppServer = Workspace.getWorkspace().makeAppServer(m_SelectedServer.getId(), false);
    try {
      IWorkspace oWorkspace = oAppServer.makeConnection();
      String strServerName = m_SelectedServer.getName();
      String strPath = m_SelectedDirectory.getDirectoryName();
      String strFile = m_tfFilename.getText();

      return IOMWorkspaceUtil.saveToRemoteFile(oWorkspace.FileService(), strFile, strPath, strCode, strServerName);
    } catch (Exception e) {
      String strTitle;
      if (e instanceof AppServerException) {
        strTitle = bundle.messageString("WADeploymentTab.AppServerError.title.txt");
      } else {
        strTitle = bundle.messageString("WADeploymentTab.FileSaveError.title.txt");
      }

      MessageUtil.displayMessage(e.getLocalizedMessage(), strTitle, JOptionPane.ERROR_MESSAGE);
      Util.printStackTrace(e);
    } finally {
      oAppServer.termAppServer();
    }
    
    return false;
  }
  
  /**
   * Subclasses can override this to supply another runnable; validateData executes whatever it
   * returns.
   */
  protected Runnable createDeployRunnable() {
    return new cDeployRunnable();
  }

  /**
   * Runs the current holder's deployment, so m_Deploy must be set before execution starts, as
   * validateData does.
   */
  protected class cDeployRunnable implements Runnable {
    /**
     Run the deployment runnable.
     */
    public void run() {
      m_Deploy.deployJob();
    }
  }

  /**
   * Holds the deployment outcome, which validateData reads after the runnable finishes.
   */
  protected class cDeploy {
    boolean   m_result;

    public cDeploy() {
      m_result = true;
    }
  
    /**
     Deploy job
     */
    public void deployJob() {
      // Resetting to true lets a reused holder start from success before the steps run.
      m_result = true;

      String strCode = generateCode();
      
      if (strCode == null) {
        // null means code generation failed
        m_result = false;
        return;
      }

      // A failed save also counts as a failed deployment, even though the code was generated.
      if (saveToExternalFile(strCode) == false) {
        m_result = false;
      }
    }
    
    /**
     Return the deployment status.
     @return The value of the deployment status. true means no error.
     */
    public boolean getResult() {
      return m_result;
    }
  }
}
