package com.ralnoro.workspace;

import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.plugins.InvalidPluginDirectoryException;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * The application's main window and the hub of its state: the application defaults
 * ({@link #getAppDefaultsFile()}), the workspace profile, the connection to the metadata
 * repository (default, project and check-in repositories, change management state), the
 * plug-in loader, application servers, and the parts of the window (tree panel, desktop,
 * menu and tool bar, shortcut bar, messages window, overview window, status bar).
 * <p>
 * There is one instance, {@link #getWorkspace()}. With a display it is a real frame, shown by
 * the application's start once the parts are installed. Without one (java.awt.headless, e.g. the
 * batch tools) no window can exist; the instance is then made without the window's constructor
 * and serves only its non-window members (settings, repository, plug-ins, servers, logging),
 * while the window members do nothing.
 */
public class Workspace extends JFrame
{
    /** Change management state: no project repository. */
    public static final int CHANGEMANAGEMENT_OFF = 0;

    /** Change management state: working in a project repository. */
    public static final int CHANGEMANAGEMENT_ON = 1;

    /** Name of the workspace profile file in the application home. */
    public static final String PROFILE_FILE_NAME = "workspace.properties";

    private static final String DEFAULT_LOGGER = "com.ralnoro.workspace";

    private static Workspace s_workspace;

    private static MdFactory s_mdFactory;

    private static String[] s_appVersions;

    private static WAdminResource s_bundle;

    // no instance field has an initializer: the headless instance runs none
    private boolean m_bHeadless;
    private WorkspaceFile m_appDefaults;
    private WorkspaceFile m_profile;
    private PluginLoader m_pluginLoader;
    private WorkspaceTreeObject m_treeObject;
    private WorkspaceShortcutBar m_shortcutBar;
    private CustomDesktop m_desktop;
    private WsMessagesWindow m_messagesWindow;
    private WATitledPane m_overviewWindow;
    private CodeEditorDefaults m_codeEditorDefaults;
    private UserContextInterface m_userContext;
    private List m_repositories;
    private CMetadata m_defaultRepository;
    private CMetadata m_projectRepository;
    private boolean m_bConnected;
    private boolean m_bGlobalAuthDomainSupported;
    private JLabel m_statusBar;
    private JPanel m_statusBarRight;
    private JPanel m_toolBarPanel;
    private JPanel m_treePanel;
    private JSplitPane m_mainSplit;
    private JSplitPane m_leftSplit;
    private JSplitPane m_rightSplit;
    private JPanel m_shortcutPanel;

    /**
     * Creates the main window (not shown). Use {@link #getWorkspace()}.
     */
    protected Workspace()
    {
        super();
        setTitle(getApplicationName());
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
        buildWindow();
    }

    /**
     * Returns the one instance, creating it on first use.
     * @return the workspace
     */
    public static synchronized Workspace getWorkspace()
    {
        if (s_workspace == null)
            s_workspace = GraphicsEnvironment.isHeadless() ? createWithoutWindow() : new Workspace();
        return s_workspace;
    }

    /**
     * Returns the instance if it has been created.
     * @return the workspace or null
     */
    public static synchronized Workspace getExistingWorkspace()
    {
        return s_workspace;
    }

    /**
     * Makes the instance without a display: a window cannot be constructed then, so the object
     * is allocated without running the window's constructor and only its own state is set up.
     */
    private static Workspace createWithoutWindow()
    {
        try
        {
            Class unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            Method allocate = unsafeClass.getMethod("allocateInstance", new Class[] { Class.class });
            Workspace ws = (Workspace) allocate.invoke(unsafe, new Object[] { Workspace.class });
            ws.m_bHeadless = true;
            return ws;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot create the workspace without a display", e);
        }
    }

    private static synchronized WAdminResource bundle()
    {
        if (s_bundle == null)
            s_bundle = WAdminResource.getBundle(Workspace.class);
        return s_bundle;
    }

    // ------------------------------------------------------------------ logging, errors

    /**
     * Returns the application's logger.
     * @return the logger
     */
    public static Logger getDefaultLogger()
    {
        return Logger.getLogger(DEFAULT_LOGGER);
    }

    /**
     * Returns a named logger.
     * @param name the name, usually a class name
     * @return the logger
     */
    public static Logger getLogger(String name)
    {
        return Logger.getLogger(name);
    }

    /**
     * Reports a failed remote call to the user and the log.
     * @param e the exception
     */
    public static void handleRemoteException(RemoteException e)
    {
        getDefaultLogger().error("Remote call failed", e);
        MessageUtil.displayDetailsMessage(bundle().messageString("Workspace.RemoteException.txt", MessageUtil.causeText(e)),
                                          JOptionPane.ERROR_MESSAGE, MessageUtil.stackTrace(e));
    }

    /**
     * Reports a failed service request to the user and the log.
     * @param e the exception
     */
    public static void handleServiceException(Exception e)
    {
        getDefaultLogger().error("Service request failed", e);
        MessageUtil.displayServiceExceptionMessage(e);
    }

    // ------------------------------------------------------------------ application

    /**
     * Sets the application versions, newest first (e.g. "4.903", "4.902", ...).
     * @param versions the versions
     */
    public static void setAppVersions(String[] versions)
    {
        s_appVersions = versions;
    }

    /**
     * Takes the application's path name (the name of its folders and settings); the folders
     * come from wadmin.home ({@link WorkspaceFile#getApplicationHome()}), so it is not kept.
     * @param name the name
     */
    public static void setAppPathName(String name)
    {
    }

    /**
     * Returns the application's name.
     * @return the name
     */
    public String getApplicationName()
    {
        return bundle().getString("Workspace.ApplicationName.txt");
    }

    /**
     * Returns the application's version number: the newest of the versions set with
     * setAppVersions, else the built-in version.
     * @return the version, e.g. 4.903
     */
    public double getApplicationVersionNumber()
    {
        String version = s_appVersions != null && s_appVersions.length > 0
            ? s_appVersions[0] : bundle().getString("Workspace.ApplicationVersion.notrans");
        try
        {
            return Double.parseDouble(version.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Tells whether jobs are checked for having been written by another version.
     * @return the option Workspace.CheckJobCompatibility (default true)
     */
    public boolean getCheckJobCompatibility()
    {
        return getAppDefaultsFile().getPropertyBoolean("Workspace.CheckJobCompatibility", true);
    }

    // ------------------------------------------------------------------ settings

    /**
     * Returns the application defaults: the options kept in
     * <code>${wadmin.home}/wadmin.properties</code>, loaded on first use.
     * @return the defaults file
     */
    public synchronized WorkspaceFile getAppDefaultsFile()
    {
        if (m_appDefaults == null)
            m_appDefaults = new WorkspaceFile(WorkspaceFile.getAppDefaultsLocation());
        return m_appDefaults;
    }

    /**
     * Returns the workspace profile (metadata server host, port, user, repository choice).
     * @return the profile; when none was set, <code>${wadmin.home}/workspace.properties</code>
     */
    public synchronized WorkspaceFile getWorkspaceFile()
    {
        if (m_profile == null)
            m_profile = new WorkspaceFile(new File(WorkspaceFile.getApplicationHome(), PROFILE_FILE_NAME));
        return m_profile;
    }

    /**
     * Replaces the workspace profile.
     * @param file the profile
     */
    public synchronized void setWorkspaceFile(WorkspaceFile file)
    {
        m_profile = file;
    }

    /**
     * Returns the directory plug-ins are loaded from: the system property wadmin.plugins, else the
     * option Workspace.PluginsDir, else <code>${wadmin.home}/plugins</code> when it exists.
     * @return the directory, or null when there is none
     */
    public String getPluginsDir()
    {
        String dir = System.getProperty("wadmin.plugins");
        if (dir == null || dir.trim().length() == 0)
            dir = getAppDefaultsFile().getPropertyString("Workspace.PluginsDir");
        if (dir != null && dir.trim().length() > 0)
            return dir.trim();
        File home = new File(WorkspaceFile.getApplicationHome(), "plugins");
        return home.isDirectory() ? home.getPath() : null;
    }

    /**
     * Returns the directory of the roadmap pages: <code>${wadmin.home}/roadmaps</code>.
     * @return the directory
     */
    public String getRoadmapsDir()
    {
        return new File(WorkspaceFile.getApplicationHome(), "roadmaps").getPath();
    }

    /**
     * Returns the folder file dialogs open in.
     * @return the folder last used, else the user's home
     */
    public String getDefaultPath()
    {
        return getAppDefaultsFile().getPropertyString("Workspace.DefaultPath", System.getProperty("user.home"));
    }

    /**
     * Remembers the folder file dialogs open in.
     * @param path the folder
     */
    public void setDefaultPath(String path)
    {
        getAppDefaultsFile().setPropertyString("Workspace.DefaultPath", path);
    }

    /**
     * Sets the delay before tool tips show.
     * @param millis the delay in milliseconds
     */
    public void setTooltipDelay(int millis)
    {
        if (!m_bHeadless)
            ToolTipManager.sharedInstance().setInitialDelay(millis);
    }

    /**
     * Sets whether the servers support one authentication domain for all passwords.
     * @param bSupported true when supported
     */
    public void setGlobalAuthDomainSupported(boolean bSupported)
    {
        m_bGlobalAuthDomainSupported = bSupported;
    }

    /**
     * Tells whether the servers support one authentication domain for all passwords.
     * @return the value set, false by default
     */
    public boolean isGlobalAuthDomainSupported()
    {
        return m_bGlobalAuthDomainSupported;
    }

    /**
     * Returns the defaults of the code editors, kept for the application.
     * @return the defaults
     */
    public synchronized CodeEditorDefaults getCodeEditorDefaults()
    {
        if (m_codeEditorDefaults == null)
            m_codeEditorDefaults = new CodeEditorDefaults();
        return m_codeEditorDefaults;
    }

    // ------------------------------------------------------------------ plug-ins

    /**
     * Returns the plug-in loader; the first call without one set makes one over the plug-in
     * list and {@link #getPluginsDir()}.
     * @return the loader
     */
    public synchronized PluginLoader getPluginLoader()
    {
        if (m_pluginLoader == null)
        {
            PluginLoader loader;
            String dir = getPluginsDir();
            try
            {
                if (dir != null)
                {
                    List dirs = new ArrayList();
                    dirs.add(dir);
                    loader = new PluginLoader(dirs);
                }
                else
                {
                    loader = new PluginLoader();
                }
            }
            catch (InvalidPluginDirectoryException e)
            {
                getDefaultLogger().warn("Invalid plug-in directory " + dir, e);
                loader = new PluginLoader();
            }
            // plug-ins are made when asked for; the desktop start makes them all once its tree
            // object is set (MacroLoader reads it when made)
            m_pluginLoader = loader;
        }
        return m_pluginLoader;
    }

    /**
     * Installs the plug-in loader.
     * @param loader the loader
     */
    public synchronized void setPluginLoader(PluginLoader loader)
    {
        m_pluginLoader = loader;
    }

    // ------------------------------------------------------------------ metadata

    /**
     * Returns the metadata client's remote-style factory, shared by the application.
     * @return the factory
     */
    public static synchronized MdFactory getMdFactory()
    {
        if (s_mdFactory == null)
            s_mdFactory = new MdFactoryImpl();
        return s_mdFactory;
    }

    /**
     * Returns the metadata client's object factory.
     * @return the factory
     */
    public MdObjectFactory getMdObjectFactory()
    {
        return MdObjectFactory.getInstance();
    }

    /**
     * Returns the handle of the connection to the metadata repository.
     * @return the factory of the connection, null while not connected
     */
    public MdFactory getCMRHandle()
    {
        return m_bConnected ? getMdFactory() : null;
    }

    /**
     * Tells whether the workspace is connected.
     * @return true once getConnected succeeded
     */
    public boolean isConnected()
    {
        return m_bConnected;
    }

    /**
     * Connects the workspace to the metadata repository named by the profile, chooses the
     * default (and, when the profile names one, the project) repository, and fills the tree
     * panel with the tree object when one is set.
     * @param bStartup true when called while the application starts
     * @param bNewWorkspace true to start from a new, empty profile
     * @return true when connected
     */
    public boolean getConnected(boolean bStartup, boolean bNewWorkspace)
    {
        if (bNewWorkspace)
        {
            File file = new File(WorkspaceFile.getApplicationHome(), PROFILE_FILE_NAME);
            WorkspaceFile profile = new WorkspaceFile(file);
            if (!file.isFile())
            {
                profile.setPropertyString("host", getServerName());
                profile.setPropertyString("user", getUsername());
                profile.save();
            }
            setWorkspaceFile(profile);
        }
        setStatusText(bundle().getString("Workspace.Connecting.txt"));
        try
        {
            // The user of the connection is the one the repository records as the owner of locks
            // (LockedBy), which getMyIdentityID answers.
            String port = getWorkspaceFile().getPropertyString("port");
            getMdFactory().makeOMRConnection(getServerName(), port == null ? "" : port, getUsername(), "");
            readRepositories(true);
        }
        catch (java.rmi.RemoteException e)
        {
            clearStatusText();
            handleRemoteException(e);
            return false;
        }
        catch (MdException e)
        {
            clearStatusText();
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            return false;
        }
        if (m_defaultRepository == null)
        {
            clearStatusText();
            MessageUtil.displayMessage(bundle().getString("Workspace.NoRepository.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_bConnected = true;
        m_userContext = null;
        if (m_treeObject != null)
        {
            m_treeObject.initialize();
            installTreeComponent();
        }
        setTitle(bundle().messageString("Workspace.Title.fmt", getApplicationName(), m_defaultRepository.getName()));
        setStatusText(bundle().messageString("Workspace.Connected.fmt", m_defaultRepository.getName()));
        return true;
    }

    /**
     * Closes the session: the internal frames, the tree's state, the saved options; the
     * workspace is then disconnected.
     */
    public void shutdownDesktop()
    {
        if (m_desktop != null)
        {
            JInternalFrame[] frames = m_desktop.getAllFrames();
            for (int i = 0; i < frames.length; i++)
                frames[i].dispose();
        }
        if (m_treeObject != null)
        {
            m_treeObject.saveState();
            m_treeObject.removeAll();
            if (m_treePanel != null)
            {
                m_treePanel.removeAll();
                m_treePanel.revalidate();
                m_treePanel.repaint();
            }
        }
        getAppDefaultsFile().save();
        m_bConnected = false;
        m_userContext = null;
        m_repositories = null;
        m_defaultRepository = null;
        m_projectRepository = null;
        setTitle(getApplicationName());
        clearStatusText();
    }

    /** Reads the repositories and picks the default and project repositories from the profile. */
    private synchronized void readRepositories(boolean bForce)
    {
        if (m_repositories != null && !bForce)
            return;
        List repositories = MetadataUtil.getRepositories();
        m_repositories = repositories == null ? new ArrayList() : new ArrayList(repositories);
        WorkspaceFile profile = getWorkspaceFile();
        String sDefault = profile.getPropertyString("Repository");
        String sProject = profile.getPropertyString("ProjectRepository");
        m_defaultRepository = null;
        m_projectRepository = null;
        for (Iterator it = m_repositories.iterator(); it.hasNext();)
        {
            CMetadata repos = (CMetadata) it.next();
            String type = repos.getAttribute("RepositoryType");
            if (sProject != null && "PROJECT".equalsIgnoreCase(type) && names(repos, sProject))
                m_projectRepository = repos;
            else if (sDefault != null && names(repos, sDefault))
                m_defaultRepository = repos;
        }
        if (m_defaultRepository == null)
        {
            // the foundation repository, else the first that is not a project repository
            for (Iterator it = m_repositories.iterator(); it.hasNext() && m_defaultRepository == null;)
            {
                CMetadata repos = (CMetadata) it.next();
                if ("FOUNDATION".equalsIgnoreCase(repos.getAttribute("RepositoryType")))
                    m_defaultRepository = repos;
            }
            for (Iterator it = m_repositories.iterator(); it.hasNext() && m_defaultRepository == null;)
            {
                CMetadata repos = (CMetadata) it.next();
                if (!"PROJECT".equalsIgnoreCase(repos.getAttribute("RepositoryType")))
                    m_defaultRepository = repos;
            }
        }
    }

    private static boolean names(CMetadata repos, String nameOrId)
    {
        return nameOrId.equalsIgnoreCase(repos.getName()) || nameOrId.equals(repos.getFQID())
            || nameOrId.equals(repositoryId(repos));
    }

    /** The 8-character repository id of a repository object (its FQID after the dot). */
    static String repositoryId(CMetadata repos)
    {
        if (repos == null)
            return null;
        String fqid = repos.getFQID();
        int dot = fqid == null ? -1 : fqid.lastIndexOf('.');
        return dot < 0 ? fqid : fqid.substring(dot + 1);
    }

    /**
     * Returns the repository new objects go to and the trees show.
     * @return the repository object, null when there is none
     */
    public CMetadata getDefaultRepository()
    {
        readRepositories(false);
        return m_defaultRepository;
    }

    /**
     * Returns the 8-character id of the default repository.
     * @return the id
     */
    public String getDefaultRepositoryId()
    {
        return repositoryId(getDefaultRepository());
    }

    /**
     * Returns the project repository objects are checked out into.
     * @return the repository object, null when change management is off
     */
    public CMetadata getProjectRepository()
    {
        readRepositories(false);
        return m_projectRepository;
    }

    /**
     * Returns the 8-character id of the project repository.
     * @return the id, null when change management is off
     */
    public String getProjectRepositoryId()
    {
        return repositoryId(getProjectRepository());
    }

    /**
     * Returns the repository checked-in objects go to (the default repository).
     * @return the repository object
     */
    public CMetadata getCheckinRepository()
    {
        return getDefaultRepository();
    }

    /**
     * Returns the 8-character id of the check-in repository.
     * @return the id
     */
    public String getCheckinRepositoryId()
    {
        return repositoryId(getCheckinRepository());
    }

    /**
     * Returns the repositories the user works with: the default one and the project one.
     * @return list of repository objects (CMetadata)
     */
    public List getSelectedRepositories()
    {
        List list = new ArrayList();
        if (getDefaultRepository() != null)
            list.add(getDefaultRepository());
        if (getProjectRepository() != null)
            list.add(getProjectRepository());
        return list;
    }

    /**
     * Returns whether the user works in a project repository.
     * @return CHANGEMANAGEMENT_ON or CHANGEMANAGEMENT_OFF
     */
    public int getChangeManagementState()
    {
        return getProjectRepository() != null ? CHANGEMANAGEMENT_ON : CHANGEMANAGEMENT_OFF;
    }

    /**
     * Tells whether the user may change an object: under change management only the objects
     * checked out into the project repository, otherwise every object not locked by someone else.
     * @param object the object
     * @return true when editable
     */
    public boolean isObjectEditable(CMetadata object)
    {
        if (object == null)
            return false;
        if (getChangeManagementState() == CHANGEMANAGEMENT_ON)
            return getProjectRepositoryId().equals(object.getRepositoryID()) || object.isNewObject();
        if (object.isLocked())
        {
            String lockedBy = object.getAttribute("LockedBy");
            return lockedBy == null || lockedBy.equalsIgnoreCase(getMyIdentityID());
        }
        return true;
    }

    /**
     * Drops from a list the copies of objects checked out into the project repository.
     * @param objects metadata objects (CMetadata)
     * @return a new list without them
     */
    public static List removeCheckouts(List objects)
    {
        Vector result = new Vector();
        if (objects == null)
            return result;
        String projectId = getWorkspace().getProjectRepositoryId();
        for (Iterator it = objects.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (projectId != null && o instanceof CMetadata
                && projectId.equals(((CMetadata) o).getRepositoryID()))
                continue;
            result.add(o);
        }
        return result;
    }

    // ------------------------------------------------------------------ user

    /**
     * Returns the user's session context; its auth server answers browse and search requests.
     * @return the context
     */
    public synchronized UserContextInterface getUserContext()
    {
        if (m_userContext == null)
            m_userContext = new UserContext(getUsername(), new OMIServer());
        return m_userContext;
    }

    /**
     * Returns the user's name: the profile's user, else the login name.
     * @return the name
     */
    public String getUsername()
    {
        String user = getWorkspaceFile().getPropertyString("user");
        return user != null && user.length() > 0 ? user : System.getProperty("user.name");
    }

    /**
     * Returns the user's identity, as recorded in the LockedBy attribute of locked objects: the id
     * of the user's Person, the user's name while the repository holds none.
     * @return the identity
     */
    public String getMyIdentityID()
    {
        MdObjectStore store = MdObjectFactory.createObjectStore();
        try
        {
            List persons = getDefaultRepository() == null ? null : MetadataUtil.getMetadataObjectsSubset(
                store, getDefaultRepository().getFQID(), "Person", 0, "");
            for (int i = 0; persons != null && i < persons.size(); i++)
            {
                CMetadata person = (CMetadata) persons.get(i);
                if (getUsername().equals(person.getName()))
                    return person.getFQID();
            }
            return getUsername();
        }
        finally
        {
            store.dispose();
        }
    }

    /**
     * Returns the name of the metadata server (the profile's host).
     * @return the host name
     */
    public String getServerName()
    {
        String host = getWorkspaceFile().getPropertyString("host");
        return host != null && host.length() > 0 ? host : "localhost";
    }

    // ------------------------------------------------------------------ application servers

    /**
     * Returns the name of the default application server.
     * @return the name: without the option AppServer.Default, the default server's (the first
     *         server context of the default repository, else the local server); empty when the
     *         option names no server context
     */
    public static String getAppServerName()
    {
        String fqid = WsAppServer.getDefaultAppServerFQID();
        if (fqid.length() == 0)
            return new AppServer("").getServerName();
        MdObjectStore store = MdObjectFactory.createObjectStore();
        try
        {
            CMetadata server = MdObjectFactory.createComplexMetadataObject(store, "", "ServerContext", fqid);
            return server == null || server.getName() == null ? "" : server.getName();
        }
        catch (MdException e)
        {
            return "";
        }
        finally
        {
            store.dispose();
        }
    }

    /**
     * Makes an application server for a server context.
     * @param serverId the FQID or id of the server context
     * @param bPrompt true to let the user define a server when the server context is not found
     * @return the server, null when the user cancels
     */
    public AppServer makeAppServer(String serverId, boolean bPrompt)
    {
        AppServer server = new AppServer(serverId);
        if (bPrompt && !m_bHeadless && server.getServerContext() == null && !server.isLocalServer())
        {
            AppServerDialog dlg = new AppServerDialog(this, server, bundle().getString("Workspace.SelectAppServer.txt"));
            dlg.setVisible(true);
            if (dlg.getReturnValue() != AppServerDialog.OK)
                return null;
        }
        return server;
    }

    /**
     * Makes an application server for the default server context.
     * @param bPrompt true to let the user define a server when there is none
     * @return the server, null when the user cancels
     */
    public AppServer makeAppServer(boolean bPrompt)
    {
        return makeAppServer(WsAppServer.getDefaultAppServerFQID(), bPrompt);
    }

    /**
     * Makes an application server for the default server context.
     * @return the server
     */
    public AppServer makeAppServer()
    {
        return makeAppServer(false);
    }

    // ------------------------------------------------------------------ window parts

    private void buildWindow()
    {
        m_statusBar = new JLabel(" ");
        m_statusBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                                                 BorderFactory.createEmptyBorder(1, 4, 1, 4)));
        m_toolBarPanel = new JPanel(new BorderLayout());
        m_treePanel = new JPanel(new BorderLayout());
        m_shortcutPanel = new JPanel(new BorderLayout());
        m_shortcutPanel.setVisible(false);

        m_leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_treePanel, null);
        m_leftSplit.setResizeWeight(0.75);
        m_leftSplit.setBorder(null);
        m_rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getDesktopWindowHandle(), null);
        m_rightSplit.setResizeWeight(0.85);
        m_rightSplit.setBorder(null);
        m_mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_leftSplit, m_rightSplit);
        m_mainSplit.setDividerLocation(260);
        m_mainSplit.setOneTouchExpandable(true);

        JPanel content = new JPanel(new BorderLayout());
        content.add(m_toolBarPanel, BorderLayout.NORTH);
        content.add(m_shortcutPanel, BorderLayout.WEST);
        content.add(m_mainSplit, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(m_statusBar, BorderLayout.CENTER);
        m_statusBarRight = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 2, 0));
        south.add(m_statusBarRight, BorderLayout.EAST);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(new Dimension(1024, 768));
    }

    private void installTreeComponent()
    {
        if (m_bHeadless || m_treePanel == null || m_treeObject == null)
            return;
        m_treePanel.removeAll();
        Component tree = m_treeObject.getTreeComponent();
        if (tree != null)
            m_treePanel.add(tree, BorderLayout.CENTER);
        m_treePanel.revalidate();
        m_treePanel.repaint();
    }

    /**
     * Puts the tool bar of the menu support into the window (called by WorkspaceMenuSupport).
     * @param toolBar the tool bar
     */
    void installToolBar(Component toolBar)
    {
        if (m_bHeadless || m_toolBarPanel == null)
            return;
        m_toolBarPanel.removeAll();
        if (toolBar != null)
            m_toolBarPanel.add(toolBar, BorderLayout.CENTER);
        m_toolBarPanel.revalidate();
    }

    /**
     * Returns the menu and tool bar support of the window.
     * @return the menu support, null before one is made
     */
    public WorkspaceMenuSupport getMenuObject()
    {
        return WorkspaceMenuSupport.getWorkspaceMenuSupport();
    }

    /**
     * Returns the object that makes the trees of the tree panel.
     * @return the tree object
     */
    public WorkspaceTreeObject getTreeObject()
    {
        return m_treeObject;
    }

    /**
     * Installs the object that makes the trees of the tree panel; its trees are built when the
     * workspace connects.
     * @param treeObject the tree object
     */
    public void setTreeObject(WorkspaceTreeObject treeObject)
    {
        m_treeObject = treeObject;
        if (m_bConnected && treeObject != null)
        {
            treeObject.initialize();
            installTreeComponent();
        }
    }

    /**
     * Returns a new tree of the kind of the tree panel's warehouse tree, for dialogs to browse
     * groups in (they set it up and initialize it themselves).
     * @return the tree, null before the tree object is set
     */
    public WorkspaceTree getBrowseTree()
    {
        WorkspaceTree tree = m_treeObject == null ? null : m_treeObject.findTree("WarehouseTree");
        try
        {
            return tree == null ? null : (WorkspaceTree) tree.getClass().getConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot create a browse tree: " + e, e);
        }
    }

    /**
     * Refreshes all trees.
     */
    public void refreshAll()
    {
        if (m_treeObject != null)
            m_treeObject.refreshAll();
    }

    /**
     * Returns the shortcut bar.
     * @return the bar, null before one is installed
     */
    public WorkspaceShortcutBar getShortcutBar()
    {
        return m_shortcutBar;
    }

    /**
     * Installs the shortcut bar at the left of the window; it shows when the option
     * Workspace.ShortcutBar (default true) is on.
     * @param bar the bar
     */
    public void setShortcutBar(WorkspaceShortcutBar bar)
    {
        m_shortcutBar = bar;
        if (m_bHeadless)
            return;
        m_shortcutPanel.removeAll();
        if (bar != null)
            m_shortcutPanel.add(bar, BorderLayout.CENTER);
        m_shortcutPanel.setVisible(bar != null && getAppDefaultsFile().getPropertyBoolean("Workspace.ShortcutBar", true));
        m_shortcutPanel.revalidate();
    }

    /**
     * Shows the shortcut bar.
     */
    public void showShortcutBar()
    {
        setShortcutBarVisible(true);
    }

    /**
     * Hides the shortcut bar.
     */
    public void hideShortcutBar()
    {
        setShortcutBarVisible(false);
    }

    private void setShortcutBarVisible(boolean bVisible)
    {
        getAppDefaultsFile().setPropertyBoolean("Workspace.ShortcutBar", bVisible);
        if (m_bHeadless)
            return;
        m_shortcutPanel.setVisible(bVisible && m_shortcutBar != null);
        m_shortcutPanel.getParent().validate();
    }

    /**
     * Returns the desktop that holds the internal frames (object views, editors).
     * @return the desktop
     */
    public synchronized CustomDesktop getDesktopWindowHandle()
    {
        if (m_desktop == null)
            m_desktop = new CustomDesktop();
        return m_desktop;
    }

    /**
     * Replaces the desktop, e.g. with one that paints the common tasks.
     * @param desktop the desktop
     */
    public synchronized void setDesktopWindowHandle(CustomDesktop desktop)
    {
        m_desktop = desktop;
        if (!m_bHeadless && m_rightSplit != null)
        {
            int location = m_rightSplit.getDividerLocation();
            m_rightSplit.setTopComponent(desktop);
            m_rightSplit.setDividerLocation(location);
        }
    }

    /**
     * Returns the messages window.
     * @return the window
     */
    public synchronized WsMessagesWindow getMessagesWindow()
    {
        if (m_messagesWindow == null)
            m_messagesWindow = new WsMessagesWindow();
        return m_messagesWindow;
    }

    /**
     * Shows the messages window below the desktop.
     */
    public void showMessagesWindow()
    {
        getAppDefaultsFile().setPropertyBoolean("Workspace.MessageWindow", true);
        if (m_bHeadless)
            return;
        m_rightSplit.setBottomComponent(getMessagesWindow());
        m_rightSplit.setDividerLocation(0.8);
    }

    /**
     * Hides the messages window.
     */
    public void hideMessagesWindow()
    {
        getAppDefaultsFile().setPropertyBoolean("Workspace.MessageWindow", false);
        if (m_bHeadless)
            return;
        m_rightSplit.setBottomComponent(null);
    }

    /**
     * Puts a component at the right end of the status bar (the desktop start adds the job status
     * icon there).
     * @param c the component
     */
    public void addStatusBarComponent(java.awt.Component c)
    {
        if (m_bHeadless || m_statusBarRight == null)
            return;
        m_statusBarRight.add(c);
        m_statusBarRight.revalidate();
    }

    /**
     * Returns the overview window of the process designer.
     * @return the window, null before one is installed
     */
    public WATitledPane getOverviewWindow()
    {
        return m_overviewWindow;
    }

    /**
     * Installs the overview window, shown below the trees.
     * @param window the window
     */
    public void setOverviewWindow(WATitledPane window)
    {
        boolean bShowing = isOverviewWindowShowing();
        m_overviewWindow = window;
        if (bShowing)
            showOverviewWindow();
    }

    /**
     * Shows the overview window below the trees.
     */
    public void showOverviewWindow()
    {
        if (m_bHeadless || m_overviewWindow == null)
            return;
        m_leftSplit.setBottomComponent(m_overviewWindow);
        m_leftSplit.setDividerLocation(0.65);
    }

    /**
     * Hides the overview window.
     */
    public void hideOverviewWindow()
    {
        if (m_bHeadless || m_leftSplit == null)
            return;
        m_leftSplit.setBottomComponent(null);
    }

    /**
     * Tells whether the overview window is shown.
     * @return true when shown
     */
    public boolean isOverviewWindowShowing()
    {
        return !m_bHeadless && m_overviewWindow != null && m_leftSplit != null
            && m_leftSplit.getBottomComponent() == m_overviewWindow;
    }

    /**
     * Shows a text on the status bar; may be called from any thread.
     * @param text the text
     */
    public void setStatusText(final String text)
    {
        if (m_bHeadless || m_statusBar == null)
            return;
        Runnable r = new Runnable()
        {
            public void run()
            {
                m_statusBar.setText(text == null || text.length() == 0 ? " " : text);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /**
     * Clears the status bar.
     */
    public void clearStatusText()
    {
        setStatusText(" ");
    }

    /**
     * Sets the title of the window; does nothing without a display.
     * @param title the title
     */
    public void setTitle(String title)
    {
        if (!m_bHeadless)
            super.setTitle(title);
    }

    /**
     * Sets the cursor of the window; does nothing without a display.
     * @param cursor the cursor
     */
    public void setCursor(Cursor cursor)
    {
        if (!m_bHeadless)
            super.setCursor(cursor);
    }

    /**
     * Shows the help of a topic of the application.
     * @param topic the topic, null for the contents
     */
    public void showHelp(String topic)
    {
        showHelp(null, topic, this);
    }

    /**
     * Shows a help page: <code>${wadmin.home}/help/&lt;product&gt;/&lt;topic&gt;.html</code>.
     * @param product the product's help set, null for the application's
     * @param topic the topic, null for the contents
     * @param parent the component the help is shown over
     */
    public void showHelp(String product, String topic, Component parent)
    {
        File dir = new File(new File(WorkspaceFile.getApplicationHome(), "help"), product == null ? "wadmin" : product);
        File page = new File(dir, (topic == null ? "index" : topic) + ".html");
        if (m_bHeadless || !page.isFile())
        {
            MessageUtil.displayMessage(bundle().messageString("Workspace.NoHelp.fmt", page.getPath()),
                                       JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try
        {
            JEditorPane pane = new JEditorPane(page.toURI().toURL());
            pane.setEditable(false);
            JScrollPane scroll = new JScrollPane(pane);
            scroll.setPreferredSize(new Dimension(600, 450));
            JOptionPane.showMessageDialog(parent, scroll, bundle().getString("Workspace.Help.txt"),
                                          JOptionPane.PLAIN_MESSAGE);
        }
        catch (java.io.IOException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Ends the application: closes the session, saves the options and leaves. */
    private void exit()
    {
        shutdownDesktop();
        dispose();
        System.exit(0);
    }
}
