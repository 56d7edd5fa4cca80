/*
 * Property tab that deploys a job as a stored process. It lists server contexts matched to the
 * job's id prefix, lists the directories deployed on the chosen server, and suggests a .sas file
 * name. populateStore loads metadata into fields, moveDataToView fills the widgets with listening
 * turned off, and the listeners keep m_SelectedServer and m_SelectedDirectory in step with the
 * combos. validateData checks the choices and then runs code generation and upload through cDeploy
 * on an OpRequestUI. moveDataToStore writes the ClassifierMap, its source File and its compute
 * location back onto the job, reusing existing objects when the job already has them.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.LogicalServer;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

public class WADeployToStoredProcessTab extends WAPropertyTab {
    protected static WAdminResource bundle = new WAdminResource(WADeployToStoredProcessTab.class);
    private Job m_oJob;
    /**
     * Stays null until setupServerData finds it as the job's first source transformation, or
     * createStoredProcess makes one in moveDataToStore; a null here is what tells
     * createStoredProcess to build a new one.
     */
    private ClassifierMap m_oCM = null;
    protected WATextArea m_lblServerDesc;
    protected JLabel m_lblServer;
    protected WAComboBox m_cbServer;
    protected JSeparator m_separator;
    protected JLabel m_lblDirectory;
    protected WAComboBox m_cbDirectory;
    protected JLabel m_lblFilename;
    protected WATextField m_tfFilename;
    /**
     * Candidate server contexts from setupServerData; updateServerView shows them in sorted order,
     * so indexes here do not match combo indexes.
     */
    protected List m_lServers;
    /**
     * Rebuilt by setupDirectoryData on every server change; holds only the Directory entries among
     * the server's data packages.
     */
    protected List m_lDirectory;
    protected ServerContext m_SelectedServer;
    protected Directory m_SelectedDirectory;
    /**
     * Taken from the ClassifierMap's source code when one exists, otherwise created in
     * createSourceCodeObject; when non-null its file name overrides the name derived from the job.
     */
    protected File m_Source;
    /**
     * Replaced with a fresh instance on each validateData run before the runnable is built,
     * because cDeployRunnable reads this field rather than holding its own.
     */
    protected cDeploy m_Deploy;

    /**
     * Holds the outcome of one deployment run so validateData can read it after the OpRequestUI
     * has run the work.
     */
    protected class cDeploy {
        boolean m_result = true;

        public cDeploy() {
        }

        public void deployJob() {
            String code = null;
            // Reset on every call so a failure from an earlier run does not carry over.
            m_result = true;

            code = generateCode();
            // Upload is attempted only when code generation returned source; either failure leaves
            // the result false.
            if (code == null)
                m_result = false;
            else if (!saveToExternalFile(code))
                m_result = false;
        }

        public boolean getResult() {
            return m_result;
        }
    }
    
    protected class cDeployRunnable implements Runnable {
    	public void run() {
            m_Deploy.deployJob();
    	}
    }
    
    public WADeployToStoredProcessTab(Job job) {
        m_oJob = job;
        initialize();
        layoutWidgets();
        createListeners();
    }

	protected void initialize() {

    // Create Widgets
		m_lblServerDesc = new WATextArea();
		m_lblServerDesc.setColumns(50);
		m_lblServerDesc.setBehavior(1);
		// Everything shown on this tab comes from the resource bundle, so the keys used here must
		// exist in the bundle for this class.
		m_lblServerDesc.setText(bundle.messageString("WADeployToStoredProcessTab.ServerDesc.Label.txt"));
		m_lblServerDesc.setAutosize(true);

		m_lblServer = new JLabel(bundle.messageString("WADeployToStoredProcessTab.Server.Label.txt"));
        // Takes the first character of the bundle string as the mnemonic, so an empty mnemonic
        // entry would throw here; the same holds for the next two labels.
        m_lblServer.setDisplayedMnemonic(bundle.getString("WADeployToStoredProcessTab.Server.Label.mnem").charAt(0));
        m_cbServer = new WAComboBox();
        m_lblServer.setLabelFor(m_cbServer);

		m_lblDirectory = new JLabel(bundle.messageString("WADeployToStoredProcessTab.Directory.Label.txt"));
        m_lblDirectory.setDisplayedMnemonic(bundle.getString("WADeployToStoredProcessTab.Directory.Label.mnem").charAt(0));
		m_cbDirectory = new WAComboBox();
        m_lblDirectory.setLabelFor(m_cbDirectory);

		m_lblFilename = new JLabel(bundle.messageString("WADeployToStoredProcessTab.Filename.Label.txt"));
        m_lblFilename.setDisplayedMnemonic(bundle.getString("WADeployToStoredProcessTab.Filename.Label.mnem").charAt(0));
		m_tfFilename = new WATextField();
        m_lblFilename.setLabelFor(m_tfFilename);

        setHelpTopic("deploy_for_sched");
        // Created once here so setupDirectoryData can clear and refill the same list; m_lServers
        // has no such setup and is assigned later by setupServerData.
        m_lDirectory = new ArrayList();
		return;
	}

	protected void layoutWidgets() {
        GridBagConstraints constraints;
        TitledBorder tb = null;

        // Create Subpanel Border
        tb = new TitledBorder( bundle.messageString("WADeployToStoredProcessTab.SubPanelTitle.Label.txt") );

        // The server description goes on top; the server panel and the
        // directory panel share the grid row below it.

		setLayout(new GridBagLayout());
		// The description spans three columns on row 0, and its 15 pixel bottom inset separates it
		// from the panels below.
		add(m_lblServerDesc, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

        // Server 
        JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
		add(panel, constraints);

        // Directory
		JPanel panelDirectory = new JPanel();
		panelDirectory.setLayout(new GridBagLayout());
        panelDirectory.setBorder( tb );

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        // Both panels sit in the same cell at row 2, so this 40 pixel top inset is what moves the
        // titled directory panel below the server row instead of over it.
        constraints.insets = new Insets(40, 0, 0, 0);
		add(panelDirectory, constraints);

        // Setup Row/Column for Server
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
		panel.add(m_lblServer, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
		panel.add( m_cbServer, constraints );

        // Setup Row/Column for Directory
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        // Labels and fields in the directory panel use weighty 1, so they share any extra height
        // across its two rows.
        constraints.weighty = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
		panelDirectory.add(m_lblDirectory, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
		panelDirectory.add(m_cbDirectory, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
		panelDirectory.add(m_lblFilename, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
		panelDirectory.add(m_tfFilename, constraints);
        
		return;
	}

	public void populateStore() throws com.ralnoro.metadata.MdException {
        if ( isStorePopulated() )
            return;

        // Server data must load first: setupDirectoryData reads m_SelectedServer and m_oCM, which
        // setupServerData sets.
        setupServerData();
        setupDirectoryData();
        setStorePopulated( true );
    }


	public void moveDataToView() throws com.ralnoro.metadata.MdException {
        // Buzz listener that you're moving data to the view
        // so that data moved to the view are not treated
        // as changes by the user
        setListeningForChanges( false );

        // The server combo is filled before the directory combo, and the file name is set last, so
        // the pair displayed always matches the stored selection.
        updateServerView();
        updateDirectoryView();

		// Shows the existing source file name when there is one; otherwise it shows the sanitized
		// job name plus .sas.
		m_tfFilename.setText(makeFilename());

        setListeningForChanges( true );
    }

	public void moveDataToStore() throws com.ralnoro.metadata.MdException {

    // If ClassifierMap does not exist, we create it.
		createStoredProcess();

		// Clearing before adding leaves exactly one source transformation, so a second save does
		// not attach duplicates.
		m_oJob.getSourceTransformations().removeAllElements();
        m_oJob.getSourceTransformations().add(m_oCM);

		// Ensures m_Source exists and carries the current file name before it is linked as the
		// map's source code.
		createSourceCodeObject();
		m_oCM.setSourceCode(m_Source);
		// The source file keeps only the selected directory, and on the next line the compute
		// locations are likewise reduced to the selected server.
		m_Source.getDirectories().removeAllElements();
		m_Source.getDirectories().add(m_SelectedDirectory);

		m_oCM.getComputeLocations().removeAllElements();
        m_oCM.getComputeLocations().add(m_SelectedServer);

	}
	/**
	 * Besides checking input, this runs the deployment itself, and it returns true only after
	 * generation and upload both succeed. The checks run in order: server, the hasBatch component
	 * test, directory, then file name. The first failing check shows a message and stops.
	 */
	public boolean validateData() {
		String errorTitle = bundle.messageString("WADeployToStoredProcesstTab.DeploymentError.title.txt");


		if (m_SelectedServer == null) {
			MessageUtil.displayMessage(bundle.messageString("WADeployToStoredProcessTab.DeploymentError.NoServer.txt"), errorTitle,
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

        try {
            AssociationList usedComps = m_SelectedServer.getUsingComponents();
            boolean hasBatch = false;
            // Looks for a using component whose class identifier equals the fixed identifier,
            // compared case-insensitively; each entry is cast to LogicalServer.
            for (int i = 0; i < usedComps.size(); i++) {
                if (((LogicalServer) usedComps.get(i)).getClassIdentifier().equalsIgnoreCase("15931E31-667F-11D5-8804-00C04F35AC8C")) {
                    hasBatch = true;
                    break;
                }
            }
            if (!hasBatch) {
                String msg = bundle.getString("WADeployToStoredProcessTab.MissingBatch.msg.txt");
                String title = bundle.getString("WADeployToStoredProcessTab.MissingBatch.title.txt");
                // Only an explicit No stops here; any other answer lets validation continue
                // without that component.
                if (MessageUtil.displayMessage(msg, title, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
                    return false;
            }
        } catch (com.ralnoro.metadata.MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
            return false;
        }

		if (m_SelectedDirectory == null) {
			MessageUtil.displayMessage( bundle.messageString("WADeployToStoredProcessTab.DeploymentError.NoDirectory.txt"), errorTitle,
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Rejects an empty name and any name containing one of the characters listed as invalid.
		if (m_tfFilename.getText().length() <= 0 || !isValidFilename(m_tfFilename.getText())) {
			MessageUtil.displayMessage(bundle.messageString("WADeployToStoredProcessTab.DeploymentError.BadFilename.txt"), errorTitle,
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

        m_Deploy = new cDeploy();

		// The wait cursor covers the deployment run and is restored once execute returns.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        OpRequestUI ui = new OpRequestUI(Workspace.getWorkspace(), bundle.getString("WADeployToStoredProcessTab.Executing.msg.txt"),
                                         bundle.getString("WADeployToStoredProcessTab.Executing.title.txt"));
        // With a zero delay, the progress and cancel dialog is requested right away instead of
        // after a wait.
        ui.setDelayBeforeProgressCancelDialog(0);
        ui.setProgressShownOnStatusBar(false);
        ui.execute(createDeployRunnable());

		setCursor(Cursor.getDefaultCursor());
        // The success message appears only for a true result; failures have already shown their
        // own message inside generateCode or saveToExternalFile.
        if (m_Deploy.getResult()) {
    		MessageUtil.displayMessage(bundle.getString("WADeployToStoredProcessTab.Success.msg.txt"),
                                       bundle.getString("WADeployToStoredProcessTab.Success.title.txt"), JOptionPane.INFORMATION_MESSAGE);
            return true;
        } else
            return false;
	}
    /**
     * Returns false if any character from the bundle's invalid-character list occurs in the name;
     * an empty list accepts every name.
     */
    private static boolean isValidFilename(String sName) {
        String sBadChars = bundle.getString("WADeployToStoredProcess.invalidCharacters.txt.notrans");
        for (int i = 0; i < sBadChars.length(); i++)
            if (sName.indexOf(sBadChars.charAt(i)) >= 0)
                return false;
        return true;
    }
    private void setupServerData() throws com.ralnoro.metadata.MdException {
        // Server contexts are searched by an id pattern built from the first eight characters of
        // the job id, so the job id must be at least that long.
        String idPattern = "A0000001." + m_oJob.getId().substring(0, 8);
        String constraint="";
        m_lServers = MetadataUtil.getMetadataObjectsSubset(m_oJob.getObjectStore(), idPattern, "ServerContext", 8456, constraint);
        if (m_lServers.isEmpty()) return; // validateData reports NoServer

        AssociationList trans = m_oJob.getSourceTransformations();
        if (trans.size() > 0) {
            // The first source transformation is assumed to be a ClassifierMap; its first compute
            // location gives the current server.
            m_oCM = (ClassifierMap)trans.get(0);
            AssociationList locs = m_oCM.getComputeLocations();
            if (locs.size() > 0) {
                // A stored location can be a ServerContext or a LogicalServer; for a
                // LogicalServer, the first component that uses it is taken as the server context.
                m_SelectedServer = locs.get(0) instanceof ServerContext ? (ServerContext)locs.get(0) : (ServerContext)((LogicalServer)locs.get(0)).getUsedByComponents().get(0);
            } else
                m_SelectedServer = (ServerContext)m_lServers.get(0);
        } else {
            m_SelectedServer = (ServerContext)m_lServers.get(0);
        }
    }
    /**
     * Items are added to a sorted combo, so the selection is made by object rather than by
     * position.
     */
    private void updateServerView() {
        m_cbServer.removeAllItems();
        m_cbServer.setSorted(true);
        for (int i = 0; i < m_lServers.size(); i++) {
            m_cbServer.addItem(m_lServers.get(i));
        }
        m_cbServer.setSelectedItem(m_SelectedServer);
    }
    /**
     * When no server is selected this leaves the list empty, which disables the directory combo.
     * The source File and its directory are loaded only when a ClassifierMap exists. If the File
     * exists but has no directories, the selection is not changed here.
     */
    private void setupDirectoryData() throws com.ralnoro.metadata.MdException {
        m_lDirectory.clear();
        if ( m_SelectedServer == null )
            return;

        AssociationList dps = m_SelectedServer.getDataPackages();
        if (dps.size() > 0) {
            for (int i = 0; i < dps.size(); i++) {
                DeployedDataPackage dp = (DeployedDataPackage)dps.get(i);
                if (dp instanceof com.ralnoro.metadata.Directory)
                    m_lDirectory.add(dp);
            }

            if (m_oCM != null) {
                m_Source = (File)m_oCM.getSourceCode();
                if (m_Source != null) {
                    AssociationList dirs = m_Source.getDirectories();
                    if (dirs.size() > 0)
                        m_SelectedDirectory = (com.ralnoro.metadata.Directory)dirs.get(0);
                } else if (m_lDirectory.size() > 0)
                    m_SelectedDirectory = (com.ralnoro.metadata.Directory)m_lDirectory.get(0);
            }
        }
    }
    private void updateDirectoryView() {
        m_cbDirectory.removeAllItems();
        m_cbDirectory.setSorted(true);
        // The combo is disabled when the chosen server has no Directory packages, so nothing can
        // be picked.
        if (m_lDirectory.size() == 0)
            m_cbDirectory.setEnabled(false);
        else
            m_cbDirectory.setEnabled(true);
        for (int i = 0; i < m_lDirectory.size(); i++) {
            m_cbDirectory.addItem(m_lDirectory.get(i));
        }
        // When nothing was selected, the first entry in the sorted combo is chosen and stored, so
        // this default can differ from m_lDirectory.get(0).
        if ( m_SelectedDirectory==null && m_cbDirectory.getItemCount()>0 ) {
            m_cbDirectory.setSelectedIndex(0);
            m_SelectedDirectory = (Directory)m_cbDirectory.getItemAt(0);
        } else 
            m_cbDirectory.setSelectedItem(m_SelectedDirectory);

    }
    private String makeFilename() {
        return makeFilename(true);
    }
    /**
     * Example: if the invalid-character list contains '/' and the job is named "a/b ", the result
     * is "a_b.sas" with the extension, but "a_b " without it, because trim is applied only in the
     * extension branch. An existing source file name is returned as is, with no change.
     */
    private String makeFilename( boolean bExtension ) {
        if (m_Source != null)
            return m_Source.getFileName();
        else {
            String sName = m_oJob.getName();

            String sBadChars = bundle.getString("WADeployToStoredProcess.invalidCharacters.txt.notrans");
            
            for (int i = 0; i < sBadChars.length(); i++) {
                char cBad = sBadChars.charAt(i);
                if (sName.indexOf(cBad) >= 0) 
                    sName = sName.replace(cBad, '_');
            }

            if ( bExtension )
                return sName.trim() + ".sas";
            else
                return sName;
        }
    }
	protected void createStoredProcess() {
		// Returns early when the job already has a map, so an existing map is reused and its name
		// is never rewritten.
		if (m_oCM != null)
            return;
        // The object comes from the static MdObjectFactory call below, in the job's store, under
        // the job id's first eight characters as prefix.
        Workspace.getWorkspace().getMdObjectFactory();
        String prefix = m_oJob.getId().substring(0, 8);
        m_oCM = (ClassifierMap)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_oJob.getObjectStore(), makeFilename(false), "ClassifierMap", prefix);
        // The stored-process role is set only on a newly created map.
        m_oCM.setTransformRole("StoredProcess");
    }

	protected void createSourceCodeObject() {
		// The text field is the single source of the name; it is used both for a new File and to
		// rename an existing one.
		String filename = m_tfFilename.getText();

		if (m_Source == null) {
            Workspace.getWorkspace().getMdObjectFactory();
            String prefix = m_oJob.getId().substring(0, 8);
			m_Source = (File)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_oJob.getObjectStore(), filename, "File", prefix);
		}

		// These three properties are set on every save, whether the File is new or reused.
		m_Source.setFileName(filename);
		m_Source.setIsARelativeName(1);
        m_Source.setTextRole( "SourceCode" );
	}
	protected void createListeners() {
        // Edits to the file name mark the tab as changed through the base class's change tracking.
        listenForDataChangesTo(m_tfFilename);

        m_cbServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isListeningForChanges()) {
                    ServerContext newselected = (ServerContext)m_cbServer.getSelectedItem();
                    // only act if this is the selection of a NEW server
                    if (!m_SelectedServer.getId().equals(newselected.getId())) {
                        try {
                            m_SelectedServer = newselected;
                            setupDirectoryData();
                            updateDirectoryView();
                            setDataChanged(true);
                        } catch (com.ralnoro.metadata.MdException exc) {
                            // Errors are shown and printed; the server has already switched even if the
                            // directory reload fails.
                            updateDirectoryView();
                            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
                            Util.printStackTrace(exc);
                        }
                    }
                }
            }
        });
        m_cbDirectory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isListeningForChanges()) {
                    boolean dataHasChanged = false;
                    Directory newselected = (com.ralnoro.metadata.Directory)m_cbDirectory.getSelectedItem();
                    // Null cases: a new selection with none before is a change, a cleared
                    // selection with one before is a change, and null on both sides is not.
                    if ( m_SelectedDirectory==null || newselected==null ) {
                        if ( newselected!=null ) {
                            m_SelectedDirectory = newselected;
                            dataHasChanged = true;
                        } else
                            if ( m_SelectedDirectory!=null ) {
                                m_SelectedDirectory = null;
                                dataHasChanged = true;
                            }
                    } else if ( !m_SelectedDirectory.getId().equals(newselected.getId())) { 
                        // only act if this is the selection of a NEW directory
                        m_SelectedDirectory = newselected;
                        dataHasChanged = true;
                    }
                    // Called even when nothing changed, so the tab's changed flag is then set to
                    // false.
                    setDataChanged(dataHasChanged);
                }
            }
        });
	}


	// Creates the runnable that deploys the job described on this tab.
	protected Runnable createDeployRunnable() {
	    return new cDeployRunnable();
	}
    /**
     * Generates the job's code through a CodegenRequest against an app server for the selected
     * server. On a return code of -1 it shows the error, cleans up and returns null; any other
     * return code counts as success and yields the generated source. The app server is terminated
     * on both paths.
     */
    private String generateCode() {
        String code=null;

        AppServer as = Workspace.getWorkspace().makeAppServer(m_SelectedServer.getId(), false);
        CodegenRequest cgr = new CodegenRequest(m_oJob, as, 1, true);
        cgr.doCodegen();

        if (cgr.getRC() == -1) {
            MessageUtil.displayMessage(cgr.getErrorMessage(), bundle.messageString("WADeployToStoredProcessTab.CodegenError.title.txt"),
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);

            cgr.cleanupCodeGen();
            cgr = null;
            as.termAppServer();
            return null;
        }

        code = cgr.getSource();
        as.termAppServer();
        return code;
    }
    /**
     * Uploads the code as the file named in the text field, into the selected directory's path,
     * with the server context's name as the machine name. Any exception is shown under an
     * app-server or file-save title, printed, and turned into false. The finally block terminates
     * the app server on every path.
     */
    private boolean saveToExternalFile(String code) {
        AppServer as = Workspace.getWorkspace().makeAppServer(m_SelectedServer.getId(), false);
        try {
            IWorkspace iw = as.makeConnection();
            String sMachineName = m_SelectedServer.getName();
            String sPath = m_SelectedDirectory.getDirectoryName();
            String sFilename = m_tfFilename.getText();
            return IOMWorkspaceUtil.saveToRemoteFile(iw.FileService(), sFilename, sPath, code, sMachineName);
        } catch (Exception e) {
            String err = null;
            if (e instanceof AppServerException)
                err = bundle.messageString("WADeployToStoredProcessTab.AppServerError.title.txt");
            else
                err = bundle.messageString("WADeployToStoredProcessTab.FileSaveError.title.txt");

            MessageUtil.displayMessage(e.getLocalizedMessage(), err, JOptionPane.ERROR_MESSAGE);
            Util.printStackTrace(e);
        } finally {
            as.termAppServer();
        }
        return false;
    }
}
