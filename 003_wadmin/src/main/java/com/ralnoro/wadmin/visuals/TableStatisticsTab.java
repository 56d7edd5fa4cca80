/*
 * Shows PROC CONTENTS output for a data table in a log tab. populateStore loads the table's
 * metadata once. moveDataToView builds a DataManager that obtains an app server for the table's
 * library and then starts fetchAndShowStatistics. That method hands a CodeSubmitter and a
 * RunCompletionNotification to an OpRequestUI progress runner. The submitter records any failure
 * in m_hasSubmitError, and the notifier copies server output into the tab only when that flag is
 * false. The refresh action repeats the fetch, and saveSettingsAndCleanUp disposes the app server.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class TableStatisticsTab extends WAPropertyTab
{
	private static WAdminResource bundle = new WAdminResource(TableStatisticsTab.class);

	/** DATA */
	private DataTable m_dataTable;
	/**
	 * The tab's only child component, filling the centre of the layout; it receives the PROC
	 * CONTENTS output.
	 */
	private WsLogPropertyTab m_tabOutput;
	/**
	 * Null until moveDataToView runs and rebuilt on each call; close is guarded against null.
	 */
	private DataManager m_dataManager;
	/**
	 * Reset to false before each submission and set by CodeSubmitter on any caught failure.
	 */
	private boolean m_hasSubmitError; // a flag used in communication between coder and completion notifier.
	
	private WsAbstractAction m_actRefresh;
	
	/**
	 * Constructor for TableStatisticsTab.
	 */
	public TableStatisticsTab(DataTable dataTable)
	{
		// Only initialize runs here; this tab has no separate layoutWidgets step.
		super();
		m_dataTable = dataTable;
		initialize();
	} 
	
	/**
	 * @see com.ralnoro.workspace.WAPropertyTab#initialize()
	 */
	protected void initialize() 
	{
		m_actRefresh = new cRefreshStatisticsAction(this);
		m_tabOutput = new WsLogPropertyTab(1);
		setLayout(new BorderLayout());
		add(m_tabOutput, BorderLayout.CENTER);
		setHelpProduct("wdb");
		setHelpTopic("view_statistics");
	}

	/**
	 * @see com.ralnoro.workspace.WAPropertyTab#updateWorkspaceUIComponents(boolean)
	 */
	public void updateWorkspaceUIComponents(boolean a_isActive)
	{
		m_tabOutput.updateWorkspaceUIComponents(a_isActive);
		// The refresh action is enabled exactly while the tab is active.
		m_actRefresh.setActive(a_isActive);
	}
	
	/**
	 * Get the information we need to populate the data store.
	 */
	public void populateStore() throws MdException
	{
		// The populated flag makes repeat calls a no-op.
		if (isStorePopulated()) 
		{ return; }
		
		MetadataUtil.getMetadataAllDepths( m_dataTable,
                null,
                null,
                "<TEMPLATES><PhysicalTable><Columns/><TablePackage/></PhysicalTable><SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary></TEMPLATES>", 
                24972);

		// Set only after the fetch returns, so an MdException leaves the store unpopulated and a
		// later call retries.
		setStorePopulated(true);
	}

	public void moveDataToStore()
	{
		//No Data to be stored back.
	}
	
	/**
     * Initialize data manager and fetch statistics.
     */
	public void moveDataToView() throws MdException
	{
	    // The three app-server failures become error dialogs; an MdException from init or table
	    // lookups propagates to the caller.
	    try 
		{
		    m_dataManager = new DataManager();
		    m_dataManager.init();
		    
		    fetchAndShowStatistics();
	        
		} 
		catch (WsAppServerLibraryException wale)
		{
		    MessageUtil.displayMessage(wale.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	    catch (WsAppServerFailException wafe)
	    {
	        MessageUtil.displayMessage(wafe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	    }
	    catch (WsAppServerCodeException wace)
	    {
	        MessageUtil.displayMessage(wace.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	    }
		
	}
	
	/**
	 * @see com.ralnoro.workspace.WAPropertyTab#saveSettingsAndCleanUp()
	 */
	public void saveSettingsAndCleanUp() 
	{
		super.saveSettingsAndCleanUp();
		
		// Close data manager.
		if (null != m_dataManager)
		    m_dataManager.close();
		
		// Clean up output tabs.
	    m_tabOutput.saveSettingsAndCleanUp();
	}

	/**
	 * Submit code to fetch statistics and show results.
	 */
	protected void fetchAndShowStatistics()
	{
	    // Cleared here so an error from an earlier run does not hide the output of this one.
	    m_hasSubmitError = false;
	    OpRequestUI runner = new OpRequestUI(Workspace.getWorkspace(),
	            bundle.getString("TableStatisticsTab.ProgressDlg.Message.txt"), 
	            bundle.getString("TableStatisticsTab.ProgressDlg.Title.txt"));
	    runner.setDelayBeforeProgressCancelDialog(1000);
	    runner.execute(new CodeSubmitter(), new RunCompletionNotification());
	}

	/**
	 * Get the table name.
	 * @return the table name.
	 * @throws MdException
	 */
	protected String getTableName() throws MdException
    {
        // Requires m_dataTable to be a PhysicalTable; any other DataTable throws
        // ClassCastException. The name is quoted according to the table's DBMS name rules.
        return DBMSNamesUtil.getQuotedString(((PhysicalTable)m_dataTable).getSASTableName(), m_dataTable);
    }

	/**
	 * Class to handle data management details such as library fetching,
	 * server fetching, submitting code, exception handling etc.
	 */
	private class DataManager
	{
	    /** App server on which we submit code. */
	    private WsAppServer m_appServer;
	    /** Library associated with this physical table. */
	    private SASLibrary m_library;
	    
	    public DataManager()
	    {
	    }

	    /**
	     * Initialize.
	     * @throws MdException
	     * @throws WsAppServerLibraryException
	     * @throws WsAppServerFailException
	     * @throws WsAppServerCodeException
	     */
	    public void init() throws MdException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException 
	    {
	        // The data manager is usable only after this succeeds; until then m_appServer is null.
	        fetchAppServer();
	    }
        
	    /**
	     * Fetch app server via class library.
	     * @throws MdException
	     * @throws WsAppServerFailException
	     * @throws WsAppServerCodeException
	     * @throws WsAppServerLibraryException
	     */
	    private void fetchAppServer() throws MdException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException 
	    {
	        // Starts from the default server for the table's object store; a null result becomes
	        // an MdException.
	        WsAppServer localAppServer = WsAppServer.createDefaultAppServer((MdObjectStore)m_dataTable.getObjectStore());
	        if (localAppServer == null)
	            throw new MdException(bundle.getString("TableStatisticsTab.DefAppServerCreationFailed.txt"));

	        // The finally block disposes the default server unless it became m_appServer. For
	        // example, if interactiveAccessPath returns that same server, it is kept; if it
	        // returns another server or an exception occurs first, it is disposed.
	        try // Local app server cleanup.
	        {
    	        final ServerContext serverContext = localAppServer.getServerContext();
                SASLibrary serverLib = LibraryUtil.getLibrary(m_dataTable, serverContext);
                if (serverLib == null)
                    throw new MdException(bundle.getString("TableStatisticsTab.LibraryFetchFail.txt"));
                
                // The client library supplies the libref that submitProcContentsCode puts in the
                // DATA= reference.
                m_library = LibraryUtil.getClientLibrary(serverLib, serverContext);
                m_appServer = LibraryUtil.interactiveAccessPath(m_library, localAppServer);
                if (m_appServer == null)
                {
                    Util.printLogln("Couldnot fetch appserver.");
                    throw new MdException(bundle.getString("TableStatisticsTab.AppServerFetchFail.txt"));
                }
                
                String useVarNames = DBMSNamesPropertyHandler.getSpecCharPropertyValue(m_dataTable);
                // Only the exact value "Y" turns on VALIDVARNAME=ANY on this server, before any
                // PROC CONTENTS runs, so column names with special characters are accepted.
                if ("Y".equals(useVarNames))
                {
                    String code = "options VALIDVARNAME=ANY;";
                    submitSASCode(code);
                }
            }
	        // Local app server cleanup.
	        finally
	        {
	            if (m_appServer != localAppServer)
	                localAppServer.dispose();
	        }
	    }

	    /**
	     * Submit the SAS code.
	     * @param a_code
	     * @throws WsAppServerFailException
	     * @throws WsAppServerCodeException
	     */
	    public void submitSASCode(String a_code) throws WsAppServerFailException, WsAppServerCodeException
	    {
	        // Requires a successful init and no close since; m_appServer is null otherwise.
	        m_appServer.submitSASCode(a_code);
	    }

	    /**
	     * Contruct and submit the proc contents code.
	     * @throws WsAppServerFailException
	     * @throws WsAppServerCodeException
	     * @throws MdException
	     */
	    public void submitProcContentsCode() throws WsAppServerFailException, WsAppServerCodeException, MdException
	    {
            String libref = null;
            if (null != m_library)
                libref = m_library.getLibref();
            
            // A missing library or a null libref stops the step with an MdException instead of
            // building an invalid DATA= reference.
            if (libref == null)
            {
                Util.printLogln("Error fetching libref. Cannot form proc step.");
                throw new MdException(bundle.getString("TableStatisticsTab.LibraryFetchFail.txt"));
            }

            // Example: libref MYLIB, table name SALES and options OBS=10 give "PROC CONTENTS
            // DATA=MYLIB.SALES (OBS=10) ; RUN;".
            StringBuffer sb = new StringBuffer("PROC CONTENTS DATA=");
            sb.append(libref).append('.').append(getTableName());
            appendTableOptions(sb);
            sb.append("; RUN;");

            Util.printOutputln(sb.toString());
	        m_dataManager.submitSASCode(sb.toString());
	    }

	    /**
	     * Append table options to the code.
	     * @param a_code
	     * @throws MdException
	     */
	    private void appendTableOptions(StringBuffer a_code) throws MdException
	    {
	        OptionsPropertyHandler optionsHandler = new OptionsPropertyHandler(m_dataTable, false);
	        String options = optionsHandler.getOptionsString();
	        // Null or blank options add nothing; otherwise they follow the table name in
	        // parentheses.
	        if (options != null && !options.trim().equals(""))
	        {
	            a_code.append(" (").append(options).append(") ");
	        }
	    }

	    /**
	     * Fetch output.
	     * @return the output.
	     * @throws WsAppServerFailException
	     */
	    public LogListHolder getOutput() throws WsAppServerFailException
	    {
	        return m_appServer.getOutput();
	    }

	    /**
	     * Fetch log.
	     * @return the log.
	     * @throws WsAppServerFailException
	     */
	    public LogListHolder getLog() throws WsAppServerFailException
	    {
	        return m_appServer.getLog();
	    }
	    
	    /**
	     * Close this data manager.
	     */
	    public void close()
	    {
	        // Nulling the server makes a second close a no-op.
	        if (null != m_appServer)
	        {
	            m_appServer.dispose();
	            m_appServer = null;
	        }
	    }
	}

	/** 
	 * Refresh action and handler.
	*/
	private static class cRefreshStatisticsAction extends WsAbstractAction
	{
		/**
		 * A static nested class has no outer instance, so the tab is held explicitly.
		 */
		private final TableStatisticsTab statisticsTab;
		
		public cRefreshStatisticsAction(TableStatisticsTab a_statisticsTab)
		{
			statisticsTab = a_statisticsTab;
			setMenuSupportId("refresh");
		}

		public void actionPerformed(ActionEvent a_e)
		{
			// Refresh resubmits on the existing data manager; it does not rebuild the app server.
			statisticsTab.fetchAndShowStatistics();
		}
	}

	/**
	 * Submit the code.
	 * This is done in a seperate runnable for display of progress dialog.
	 */
	private class CodeSubmitter implements Runnable
    {
        /**
         * Runs under the progress dialog. Each caught failure sets m_hasSubmitError so the
         * completion step leaves the output tab alone.
         */
        public void run()
        {
            try
            {
                m_dataManager.submitProcContentsCode();
            }
            catch (MdException mde)
            {
                m_hasSubmitError = true;
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading"); //$NON-NLS-1$
            }
            catch (WsAppServerFailException wafe)
            {
                m_hasSubmitError = true;
                MessageUtil.displayMessage(wafe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            catch (WsAppServerCodeException wace)
            {
                m_hasSubmitError = true;
                // Fetch log
                WsLogPropertyTab logTab = new WsLogPropertyTab(1);
                // On a code error the server log goes into a temporary log tab shown in a details
                // dialog; if the log cannot be fetched, a message with that failure is shown
                // instead.
                try
                {
                    logTab.appendText(m_dataManager.getLog());
                    logTab.scrollToTop();
                    MessageUtil.displayDetailsMessage(wace.getLocalizedMessage(), bundle.getString("TableStatisticsTab.WsAppServerCodeException.Title.txt"), logTab); //$NON-NLS-1$
                }
                catch (WsAppServerFailException wafe)
                {
                    MessageUtil.displayMessage(
                    		bundle.messageString("TableStatisticsTab.CodeSubmitLogNotAvailable.txt", wafe.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                }
                
                // Runs whether or not the log fetch succeeded, so the temporary tab is always
                // cleaned up.
                logTab.saveSettingsAndCleanUp();
            }
        }
    }

	/**
	 * Notify user of completion.
	 * The info dialog/message is shown in a seperate runnable.
	 */
	private class RunCompletionNotification implements Runnable
    {
        public void run()
        {
            try
            {
                // Prepare the output tab.
                if (!m_hasSubmitError)
                {
                    m_tabOutput.clear();
                    m_tabOutput.appendText(m_dataManager.getOutput());
                    m_tabOutput.scrollToTop();
                }
            }
            catch (WsAppServerFailException wafe)
            {
                MessageUtil.displayMessage(wafe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

}
