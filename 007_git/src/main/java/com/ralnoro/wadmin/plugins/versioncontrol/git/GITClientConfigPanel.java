/*
 * Edits Git client settings and moves them between a Properties object and the on-screen fields,
 * using the key names from GITConstantKey. moveDataToView loads the stored properties from the
 * first ArchiveCorePluginInterface plugin found at construction and fills the fields, putting in
 * defaults where a stored value is empty. moveDataToStore reads the fields back through
 * getProperties, saves them through that same plugin and hands them to the shared GITHandler. The
 * test button first checks the repository and program-path text. It then installs the panel's
 * properties on the handler inside a cancellable request, asks isConfigurationCorrect, and
 * afterwards puts back the handler's previous properties.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.GITHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPasswordField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.plugins.ArchiveCorePluginInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * GITPlugin.getApplicationOptionTab builds a new instance with the plugin's own handler. A change
 * saved here therefore reaches the configuration that the plugin's archive operations use.
 */
public class GITClientConfigPanel  extends WAPropertyTab {
	
	/**
	 * This is the suffix the program chooser filter accepts. endsWith compares it with exact case,
	 * so "git.exe" matches but "GIT.EXE" does not.
	 */
	public static final String EXECUTABLE_EXTENSION = ".exe";
	
	/**
	 * This is the program path shown when the stored path is empty. It is also the starting value
	 * in GITConstantKey.initProperties.
	 */
	public static String DEFAULT_GIT_INSTALL = "C:\\Program Files\\Git\\bin\\git.exe";  
	
	/**
	 * This is the default local root in initProperties: the JVM temporary directory, read once
	 * when the class loads.
	 */
	public static String TEMPDIR = System.getProperty("java.io.tmpdir"); 
	
	/**
	 * This port is written into the port field when the stored port is empty, and initProperties
	 * stores it as the text "22".
	 */
	public static int DEFAULT_PORT = 22;  
	
	/**
	 * This connection type is selected when the stored type is empty, and it is also the starting
	 * value in initProperties.
	 */
	public static String DEFAULT_CONNECTION_TYPE = "ssh";
	
	/**
	 * Every label, message and action text in this panel comes from this bundle. GITConstantKey
	 * loads the same bundle for its validation messages.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(GITClientConfigPanel.class);

    private WATextField programPathField;
    
    private WATextField localRootPathField;
    
    private JLabel localOptionDescription;
    
    private JLabel locationDescription;
    
    private JLabel authenticationDescription;

    private JLabel connectionTypeDescription;

	private WATextField serverAddressField;

	private WATextField repositoryField;

    /**
     * gitExe button
     */
    private JButton   m_btnGitExe;
    
    /**
    * Pick git exe action
    */
    
    private WsAbstractAction m_actGitExe;
    
    /**
     * git Repository Button
     */
    private JButton   m_btnGitRepo;
    
    /**
     * git Repository Action
     */
    private WsAbstractAction  m_actGitRepo;

	private WAIntTextField portField;

	private WATextField userNameField;

	private WAPasswordField passwordField;

	private WAComboBox connectionTypeComboBox;
	
	/**
     * test button.
     */
    private JButton   testButton;
    
    /**
     * git handler.
     */
    private GITHandler handler;

	/**
	 * These plugins are looked up once, in the constructor. Only the first entry is used for
	 * loading and saving, and an empty list makes moveDataToView and moveDataToStore do nothing.
	 */
	private List m_lArchiveCorePlugins;
    
    /**
     * Components must exist before initLayout adds them to panels. The handler is stored after
     * layout because only the test action reads it, and only when the button is pressed.
     */
    public GITClientConfigPanel(GITHandler handler )
    {
        initComponet();
        initLayout();
        setHelpTopic("options_git_tab");
        setHelpProduct("versioncontrol");

        this.handler = handler;
      
        setName(bundle.getString("GITClientConfigPanel.Title.txt"));
        
        m_lArchiveCorePlugins = Workspace.getWorkspace().getPluginLoader().getPlugins( ArchiveCorePluginInterface.class );
    }

	/**
	 * This must run before initLayout. Adding a component that has not been created yet would make
	 * the container throw.
	 */
	private void initComponet() {
		m_actGitExe = new PickGitExeAction();
        m_actGitRepo = new PickGitRepoAction();
       
        programPathField = new WATextField();
        m_btnGitExe = new JButton(m_actGitExe);
        m_btnGitRepo = new JButton(m_actGitRepo);
        localRootPathField = new WATextField();
        serverAddressField = new WATextField();
        repositoryField = new WATextField();
        userNameField = new WATextField();
        passwordField = new WAPasswordField();
        portField = new WAIntTextField();
        // The port field is kept narrow and limited to six characters, which is enough for the
        // largest port, 65535.
        portField.setMaximumSize(new Dimension(60,40));
        portField.setPreferredSize(new Dimension(60,20));
        portField.setHorizontalAlignment(JTextField.LEFT);
        portField.setMaxCharacters(6);
        // The choices are the ConnectionTypes values. The first is preselected until
        // moveDataToView selects the stored type.
        connectionTypeComboBox = new WAComboBox(ConnectionTypes.values());
        connectionTypeComboBox.setSelectedIndex(0);
        
        testButton = new JButton(new TestConnectionAction());
        
        localOptionDescription = new JLabel( bundle.getString("GITClientConfigPanel.LocalOptionDescriptionLabel.txt"));
        locationDescription = new JLabel( bundle.getString("GITClientConfigPanel.LocationDescriptionLabel.txt"));
        authenticationDescription = new JLabel( bundle.getString("GITClientConfigPanel.AuthenticationDescriptionLabel.txt"));
        connectionTypeDescription = new JLabel( bundle.getString("GITClientConfigPanel.ConnectionDescriptionLabel.txt"));
	}

	/**
	 * Builds titled sub-panels with GridBagLayout and stacks them top to bottom: server location,
	 * local options, connection type, then the test button. The three constraint objects are
	 * shared by all panels, so each panel sets gridy again before adding a row.
	 */
	private void initLayout() {
        WAPanel localPanel = new WAPanel();
        localPanel.setLayout(new GridBagLayout());
        localPanel.setBorder(BorderFactory.createTitledBorder( bundle.getString("GITClientConfigPanel.LocalOptionBorder.txt") ));
        
        // The description spans two columns of row 0. Labels go in column 0 and fields in column
        // 1. Extra width is split 1 to 20 between label and field, so a field takes about 95
        // percent of any spare space.
        GridBagConstraints descriptionConstraints = new GridBagConstraints(0,0,2,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0);
        GridBagConstraints labelConstraints = new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0);
        GridBagConstraints fieldConstraints = new GridBagConstraints(1,1,1,1,20,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0);

        localPanel.add(localOptionDescription, descriptionConstraints);
        
        JLabel label = new JLabel(bundle.getString("GITClientConfigPanel.ProgramPathFieldLabel.txt"));
        label.setDisplayedMnemonic(KeyEvent.VK_E);
        label.setLabelFor(programPathField);

        localPanel.add(label, labelConstraints);
        localPanel.add(programPathField, fieldConstraints);
        // The browse button sits in column 2 with zero weight, so it keeps its preferred width
        // while the field grows.
        localPanel.add(m_btnGitExe, new GridBagConstraints(2,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        label = new JLabel(bundle.getString("GITClientConfigPanel.LocalRootPathLabel.txt"));
        label.setDisplayedMnemonic(KeyEvent.VK_L);
        label.setLabelFor(localRootPathField);
        // The shared constraints move to row 2 for the second row of the local panel.
        labelConstraints.gridy = 2;
        fieldConstraints.gridy = 2;
        localPanel.add(label, labelConstraints);
        localPanel.add(localRootPathField, fieldConstraints);
        localPanel.add(m_btnGitRepo, new GridBagConstraints(2,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

        WAPanel serverLocationPanel = new WAPanel();
        serverLocationPanel.setLayout(new GridBagLayout());
        serverLocationPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("GITClientConfigPanel.LocationBorder.txt")));
        serverLocationPanel.add(locationDescription, descriptionConstraints);

        label = new JLabel(bundle.getString("GITClientConfigPanel.ServerLabel.txt"));
        label.setDisplayedMnemonic(KeyEvent.VK_S);
        label.setLabelFor(serverAddressField);
        // The row goes back to 1 because the shared constraints still hold row 2 from the local
        // panel.
        labelConstraints.gridy = 1;
        fieldConstraints.gridy = 1;
        serverLocationPanel.add(label, labelConstraints);
        serverLocationPanel.add(serverAddressField, fieldConstraints);
        serverAddressField.setToolTipText(bundle.getString("GITClientConfigPanel.ServerLabel.ToolTip.txt"));

 

        WAPanel authPanel = new WAPanel();
        authPanel.setLayout(new GridBagLayout());
        authPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("GITClientConfigPanel.AuthenticationBorder.txt")));
        authPanel.add(authenticationDescription, descriptionConstraints);

        label = new JLabel(bundle.getString("GITClientConfigPanel.UserNameLabel.txt"));
        label.setDisplayedMnemonic(KeyEvent.VK_U);
        label.setLabelFor(userNameField);
        labelConstraints.gridy = 1;
        fieldConstraints.gridy = 1;
        authPanel.add(label, labelConstraints);
        authPanel.add(userNameField, fieldConstraints);

        label = new JLabel(bundle.getString("GITClientConfigPanel.PasswordLabel.txt"));
        label.setDisplayedMnemonic(KeyEvent.VK_D);
        label.setLabelFor(passwordField);
        labelConstraints.gridy = 2;
        fieldConstraints.gridy = 2;
        authPanel.add(label, labelConstraints);
        authPanel.add(passwordField, fieldConstraints);
        

        WAPanel connPanel = new WAPanel();
        connPanel.setLayout(new GridBagLayout());
        connPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("GITClientConfigPanel.ConnectionTypeBorder.txt")));
        connPanel.add(connectionTypeDescription, descriptionConstraints);

        label = new JLabel(bundle.getString("GITClientConfigPanel.TypeLabel.txt"));
        label.setDisplayedMnemonic(KeyEvent.VK_Y);
        label.setLabelFor(connectionTypeComboBox);
        // Row 1 stays empty here. GridBagLayout gives an empty row no height, so the type row sits
        // directly under the description.
        labelConstraints.gridy = 2;
        fieldConstraints.gridy = 2;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        connPanel.add(label, labelConstraints);
        connPanel.add(connectionTypeComboBox, fieldConstraints);
        

        WAPanel btnPanel = new WAPanel();
        btnPanel.setLayout(new BorderLayout());
        // Placing the button at EAST inside a BorderLayout pushes it to the right edge at its
        // preferred size.
        btnPanel.add(testButton,BorderLayout.EAST);
 
        WAPanel serverPanel = new WAPanel();
        // PAGE_AXIS stacks the sub-panels vertically in the order they are added below.
        serverPanel.setLayout(new BoxLayout(serverPanel, BoxLayout.PAGE_AXIS));
        serverPanel.add(serverLocationPanel);
        serverPanel.add(localPanel);
        serverPanel.add(connPanel);
        serverPanel.add(btnPanel);
        
        setLayout(new BorderLayout());
        // At NORTH the stack keeps its preferred height instead of stretching to the full height
        // of the tab.
        add(serverPanel,BorderLayout.NORTH);
        
        
    }
	
	/**
	 * Runs when the test button is pressed. validateData decides first whether to go on. Two text
	 * checks on the collected properties can then stop with a message before any connection is
	 * tried. Only after both pass is the real check started through OpRequestUI.
	 */
	private void testConnection()
    {

        if (!validateData())
        {
            return;
        }

        OpRequestUI request = new OpRequestUI(Workspace.getWorkspace());
        Properties cfgtest = this.getProperties();
        String path = cfgtest.getProperty("LocalRootPath");
 
        new File(path);
        String repository = cfgtest.getProperty("Repository");
        // This lower-cased copy is used only for the "git.exe" test, so "C:\Git\bin\GIT.EXE"
        // passes it. The existence check uses the text as entered.
        String vsProgram = cfgtest.getProperty("VSProgam").toLowerCase();
        // The repository text must contain "@", as in user@host, "http" or "file:", or name a
        // local folder. Anything else is rejected before any connection is tried.
        if (repository.indexOf("@")  < 0 & repository.indexOf("http")  < 0 & repository.indexOf("file:") < 0 & !new File(repository).isDirectory()){
        	MessageUtil.displayMessage( bundle.getString("GITClientConfigPanel.TestConnection.Failed5.txt"));
        	return ;
        }
        // getName returns only the last path segment. So "/usr/bin/git" passes the name test,
        // while "/usr/bin/git2" fails unless its path contains "git.exe".
        File vsFile = new File(cfgtest.getProperty("VSProgam"));
        // The path must contain "git.exe" after lower-casing, or name a program "git", and must
        // name an existing file.
        if (!(vsProgram.indexOf("git.exe") >= 0 || vsFile.getName().equals("git")) || !vsFile.exists()){
        	MessageUtil.displayMessage(  bundle.getString("GITClientConfigPanel.TestConnection.Failed6.txt"));
        	return ;
        } 
        
        request.setTitle( bundle.getString("GITClientConfigPanel.TestConnection.Title.txt") );
        request.setMessage( bundle.getString("GITClientConfigPanel.TestConnection.Msg.txt") );
        // With zero delay, the progress and cancel dialog can appear at once instead of after a
        // wait.
        request.setDelayBeforeProgressCancelDialog(0);

        try
        {
            // Runs inside the cancellable request. It swaps the panel's properties into the shared
            // handler, asks for the verdict, shows it, and then puts the handler's previous
            // properties back.
            request.executeWithCancel(new Runnable()
            {
                @Override
				public void run()
                {
                    Properties cfg = getProperties();
                    // The current handler properties are kept here so the test can restore them
                    // once the result has been shown.
                    Properties orginalCfg = handler.getProperties();
                    handler.setProperties(cfg);
                    String msg = null;
                   boolean configurationIsCorrect = handler.isConfigurationCorrect();
                    if (configurationIsCorrect) {
                        msg = bundle.getString( "GITClientConfigPanel.TestConnection.Success.txt" );
                    }
                    else
                    {
                        msg = bundle.getString("GITClientConfigPanel.TestConnection.Failed.txt");
                    }
                   
                    MessageUtil.displayMessage( msg, bundle.getString("GITClientConfigPanel.TestConnection.Title.txt"), JOptionPane.INFORMATION_MESSAGE );
                    handler.setProperties(orginalCfg);
                }
            });
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
    }
	
	/**
	 * Builds a fresh Properties from the current field contents under the GITConstantKey names,
	 * trimming every text value except the password and the port. Both the connection test and
	 * moveDataToStore read the fields through this method.
	 */
	private Properties getProperties()
    {
		Properties cfg = new Properties();
		
        String programField = this.programPathField.getText().trim();
        String connectType = this.connectionTypeComboBox.getSelectedItem().toString().trim();
        String userName = this.userNameField.getText().trim();
        String hostName = this.serverAddressField.getText().trim();
        String repositoryField = this.serverAddressField.getText().trim();

        cfg.setProperty(GITConstantKey.VSPROGAM_KEY, programField);
        cfg.setProperty(GITConstantKey.CONNECTION_TYPE_KEY, connectType);
        cfg.setProperty(GITConstantKey.USER_NAME_KEY, userName);
        // getPassword returns a char array, which is turned into a String so it can be stored as a
        // property value.
        cfg.setProperty(GITConstantKey.PASSWORD_KEY, new String(this.passwordField.getPassword()));
        cfg.setProperty(GITConstantKey.HOST_NAME_KEY, hostName);
        cfg.setProperty(GITConstantKey.REPOSITORY_KEY, repositoryField);
      
        String localRootPath = localRootPathField.getText().trim();
        StringBuilder path = new StringBuilder(localRootPath);
        int pathLength = path.length();
        // A trailing separator is added when it is missing. For example, "C:\repo" becomes
        // "C:\repo\". An empty path stays empty.
        if (pathLength > 0 && path.charAt(pathLength - 1) != File.separatorChar)
        {
            path.append(File.separatorChar);
        }

        cfg.setProperty(GITConstantKey.LOCAL_ROOT_PATH_KEY, path.toString());
        // Port text is stored as typed, without trimming or parsing, so an empty field stores an
        // empty string.
        cfg.setProperty(GITConstantKey.PORT_KEY, this.portField.getText());
       
        return cfg;
    }
	
	/**
	 * The plugin saves first and the handler is updated afterwards. If saveConfigurationData
	 * throws, the handler keeps its old properties.
	 */
	public void moveDataToStore()
	throws MdException, RemoteException
	{
		if(!m_lArchiveCorePlugins.isEmpty()){
			ArchiveCorePluginInterface archiveCore = (ArchiveCorePluginInterface) m_lArchiveCorePlugins.get( 0 );
			Properties props      = getProperties();
			archiveCore.saveConfigurationData(props);
			handler.setProperties(props);
		}
	}
	
	/**
	 * Change listening is off while the fields are filled, and finally turns it back on even when
	 * loading throws.
	 */
	public void moveDataToView() throws MdException, RemoteException {
		this.setListeningForChanges(false);
		try {
		
		if(!m_lArchiveCorePlugins.isEmpty()){
			ArchiveCorePluginInterface archiveCore = (ArchiveCorePluginInterface) m_lArchiveCorePlugins.get( 0 );
			
			Properties props = archiveCore.loadConfigurationData();
			
	     
	        // Every key read below must be present in the loaded properties. An empty value, not a
	        // missing key, is what selects a default.
	        String programPath = props.getProperty(GITConstantKey.VSPROGAM_KEY);
	        // An empty stored path falls back to DEFAULT_GIT_INSTALL.
	        if(programPath.length() == 0){
	        	programPathField.setText(GITClientConfigPanel.DEFAULT_GIT_INSTALL);
	        }else{
	        	programPathField.setText(programPath);
	        }
	        
	        String connType = props.getProperty(GITConstantKey.CONNECTION_TYPE_KEY);
	        if(connType.length() == 0){
	        	connectionTypeComboBox.getModel().setSelectedItem(GITClientConfigPanel.DEFAULT_CONNECTION_TYPE);
	        }else{
	        	connectionTypeComboBox.getModel().setSelectedItem(connType);
	        }
	        
	        userNameField.setText(props.getProperty(GITConstantKey.USER_NAME_KEY));
	        passwordField.setText(props.getProperty(GITConstantKey.PASSWORD_KEY));
	        
	        serverAddressField.setText(props.getProperty(GITConstantKey.HOST_NAME_KEY));
	        repositoryField.setText(props.getProperty(GITConstantKey.HOST_NAME_KEY));
	        
	        String localRoot = props.getProperty( GITConstantKey.LOCAL_ROOT_PATH_KEY );
			// An empty stored root stays empty: unlike the program path, the local root gets no
			// default here.
			if(localRoot.length() == 0){
				localRootPathField.setText("");
			}else{
				localRootPathField.setText(localRoot);
			}
			
			// An empty stored port shows DEFAULT_PORT, giving "22". Any other stored text is shown
			// unchanged, even if it is not a number.
			String defaultPort = props.getProperty(GITConstantKey.PORT_KEY);
			if(defaultPort.length() == 0){
				portField.setText(Integer.toString(GITClientConfigPanel.DEFAULT_PORT));
			}else{
				portField.setText(defaultPort);
			}
			
		}
		} finally {
        this.setListeningForChanges(true);
		}
		
	}
	
	public boolean validateData()
    {
        boolean bDataValid = true;

        return bDataValid;
    }
	
	/**
	 * Button action built from the bundle and a key prefix. Pressing the button runs
	 * testConnection.
	 */
	private class TestConnectionAction  extends WsAbstractAction
    {
        public TestConnectionAction()
        {
            super(bundle,"GITClientConfigPanel.TestConnectionButton",0 );
        }
        
        public void actionPerformed(ActionEvent e)
        {
            testConnection();
        }
    }
	
	
	 
	    /**
	     * Opens a single-file chooser at the current program path, filtered to .exe files. An
	     * approved choice becomes the program path as an absolute path, and cancel leaves the
	     * field unchanged.
	     */
	    private class PickGitExeAction extends WsAbstractAction
	    {
	        public PickGitExeAction()
	        {
	            super( bundle, "GITClientConfigPanel.PickGitExeAction", 0 );
	        }

	        /* (non-Javadoc)
	         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	         */
	        @Override
			public void actionPerformed( ActionEvent e )
	        {
	            String sDefaultPath = programPathField.getText();
	            // When the text names a file, such as a stored git.exe, JFileChooser walks up to
	            // the nearest existing folder. An empty path opens the user's default directory.
	            JFileChooser fileChooser = new JFileChooser( sDefaultPath );
	            FileFilter sasFilter = new GITEXEFileFilter();
	            fileChooser.addChoosableFileFilter(sasFilter);
	            // The filter is both added and set, so it is the one active when the dialog opens,
	            // rather than the accept-all filter.
	            fileChooser.setFileFilter(sasFilter);
	            fileChooser.setDialogTitle( bundle.getString( "GITClientConfigPanel.GitExeFileSelector.txt" ) );
	            fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
	            fileChooser.setMultiSelectionEnabled(false);
	            final int result = fileChooser.showOpenDialog( Workspace.getWorkspace() );
	            if ( result == JFileChooser.APPROVE_OPTION )
	            {
	                File selectedFile = fileChooser.getSelectedFile();
	                if ( null != selectedFile )
	                {
	                	programPathField.setText( selectedFile.getAbsolutePath() );
	                }
	            }
	        }
	    }
	    /**
	     * Directories always pass so the user can browse into them. A file passes only when its
	     * name ends with EXECUTABLE_EXTENSION in exactly that case, so "git" without the extension
	     * is hidden.
	     */
	    private class GITEXEFileFilter extends FileFilter
	    {
	        @Override
			public boolean accept(File file)
	        {
	            if (file.isDirectory())
	            {
	                return true;
	            }

	            String filename= file.getName();
	            return filename.endsWith(EXECUTABLE_EXTENSION);
	        }

	        @Override
			public String getDescription() {
	            // The description is the bundle's format string filled in with the extension text.
	            return bundle.formatString("GITClientConfigPanel.EXEFileFilter.fmt", EXECUTABLE_EXTENSION);
	        }
	    	    	
	    }

	    
	    /**
	     * Allows folders only. getProperties adds the trailing separator to the chosen path later.
	     */
	    private class PickGitRepoAction extends WsAbstractAction
	    {
	        public PickGitRepoAction()
	        {
	            super(bundle, "GITClientConfigPanel.PickGitRepoAction", 0);
	        }

	        /* (non-Javadoc)
	         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	         */
	        @Override
			public void actionPerformed( ActionEvent e )
	        {
	            // The chooser starts at the current root text, which may still end in the
	            // separator that getProperties adds.
	            String sDefaultPath = localRootPathField.getText();
	            JFileChooser fileChooser = new JFileChooser( sDefaultPath );
	            fileChooser.setDialogTitle( bundle.getString( "GITClientConfigPanel.GitRepoFileSelector.txt" ) );
	            fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
	            fileChooser.setMultiSelectionEnabled(false);
	            final int result = fileChooser.showOpenDialog( Workspace.getWorkspace() );
	            if ( result == JFileChooser.APPROVE_OPTION )
	            {
	                File selectedFile = fileChooser.getSelectedFile();
	                if ( null != selectedFile )
	                {
	                	localRootPathField.setText( selectedFile.getAbsolutePath() );
	                }
	            }
	        }
	    }

		
		private void showInputErrorMsg( String msg )
	    {
			MessageUtil.displayMessage(msg, bundle.getString("GITClientConfigPanel.ValidateInputFailed.Title.txt"),
	                JOptionPane.WARNING_MESSAGE);
	    }
}
