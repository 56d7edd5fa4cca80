package com.ralnoro.workspace;

import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * An application server: a session on the server of a server context (a ServerContext object
 * of the repository), opened on first use. Code is submitted to it and its log is kept; SQL
 * queries go through a connection on the session. The status tells whether the last request
 * succeeded (0) and, if not, why.
 */
public class AppServer
{
    /** Status of a server whose last request succeeded. */
    public static final int STATUS_OK = 0;

    /** Status after a request failed. */
    public static final int STATUS_ERROR = 1;

    /** Status of a server without a server context. */
    public static final int STATUS_UNDEFINED = 2;

    private static final WAdminResource bundle = WAdminResource.getBundle(AppServer.class);

    /** FQID or id of the server context as given; empty for the default. */
    private String m_sServerId;

    private ServerContext m_serverContext;

    private boolean m_bContextResolved;

    private IWorkspace m_session;

    private MVAConnection m_connection;

    private int m_iStatus = STATUS_OK;

    private String m_sStatusMsg = "";

    private final StringBuffer m_sbFullStatusMsg = new StringBuffer();

    private boolean m_bCloseOnError = true;

    private final Set m_assignedLibrefs = new HashSet();

    /** The whole log of the server, kept across sessions. */
    private final List m_logLines = new ArrayList();
    private final List m_logTypes = new ArrayList();
    private final List m_logCCs = new ArrayList();

    /** The whole listing (output) of the server, kept across sessions. */
    private final List m_outputLines = new ArrayList();

    /**
     * Creates an application server not yet bound to a server context ({@link AppServerDialog}
     * defines one).
     */
    public AppServer()
    {
        m_sServerId = null;
        m_bContextResolved = true;
        m_iStatus = STATUS_UNDEFINED;
        m_sStatusMsg = bundle.getString("AppServer.NoServerContext.txt");
    }

    /**
     * Creates an application server for a server context.
     * @param serverId the FQID or id of the server context; null or empty for the default
     *                 server context (the option AppServer.Default, else the first one of the
     *                 default repository)
     */
    public AppServer(String serverId)
    {
        m_sServerId = serverId == null ? "" : serverId;
    }

    // ------------------------------------------------------------------ server context

    /**
     * Returns the server context of the server.
     * @return the server context, null when there is none
     */
    public synchronized ServerContext getServerContext()
    {
        if (!m_bContextResolved)
        {
            m_bContextResolved = true;
            m_serverContext = findServerContext(m_sServerId);
            // The default server of a repository without server contexts is the local server;
            // a server context asked for by id (or the option AppServer.Default) must exist.
            if (m_serverContext == null && !isLocalServer())
                setStatus(STATUS_UNDEFINED, bundle.messageString("AppServer.ServerContextNotFound.txt", m_sServerId));
        }
        return m_serverContext;
    }

    /**
     * Binds the server to a server context; an open session is closed.
     * @param context the server context
     */
    public synchronized void setServerContext(ServerContext context)
    {
        close();
        m_serverContext = context;
        m_bContextResolved = true;
        m_sServerId = context == null ? "" : context.getFQID();
        if (context != null && m_iStatus == STATUS_UNDEFINED)
            setStatus(STATUS_OK, "");
    }

    /**
     * Returns the FQID of the server context.
     * @return the FQID, empty when there is none
     */
    public String getServerFQID()
    {
        ServerContext context = getServerContext();
        return context == null ? "" : context.getFQID();
    }

    /**
     * Tells whether the server is the local server: the default server (no id given, no option
     * AppServer.Default) of repositories without server contexts.
     * @return true for the local server
     */
    public synchronized boolean isLocalServer()
    {
        if (m_sServerId == null || m_sServerId.length() > 0)
            return false;
        if (m_bContextResolved && m_serverContext != null)
            return false;
        return WsAppServer.getDefaultAppServerFQID().length() == 0 && findServerContext("") == null;
    }

    /**
     * Returns the name of the server.
     * @return the server context's name, else the local server's
     */
    public String getServerName()
    {
        ServerContext context = getServerContext();
        return context != null && context.getName() != null ? context.getName()
            : bundle.getString("AppServer.LocalServer.txt");
    }

    /**
     * Finds a server context of the repositories by FQID or id; an empty id gives the default
     * one: the option AppServer.Default, else the first server context of the default repository.
     * @param serverId the FQID or id
     * @return the server context, null when there is none
     */
    static ServerContext findServerContext(String serverId)
    {
        String id = serverId == null ? "" : serverId.trim();
        boolean bDefault = id.length() == 0;
        if (bDefault)
            id = WsAppServer.getDefaultAppServerFQID();
        MdObjectStore store = MdObjectFactory.getStore();
        List repositories = MetadataUtil.getRepositories();
        ServerContext first = null;
        String defaultRepository = Workspace.getWorkspace().getDefaultRepository() == null ? null
            : Workspace.getWorkspace().getDefaultRepository().getFQID();
        for (Iterator it = repositories.iterator(); it.hasNext();)
        {
            CMetadata repos = (CMetadata) it.next();
            List contexts = MetadataUtil.getMetadataObjectsSubset(store, repos.getFQID(), "ServerContext", 0, "");
            for (Iterator c = contexts.iterator(); c.hasNext();)
            {
                Object o = c.next();
                if (!(o instanceof ServerContext))
                    continue;
                ServerContext context = (ServerContext) o;
                if (id.length() > 0 && (id.equals(context.getFQID()) || id.equals(context.getId())))
                    return context;
                if (first == null && repos.getFQID().equals(defaultRepository))
                    first = context;
            }
        }
        return bDefault ? first : null;
    }

    // ------------------------------------------------------------------ status

    /**
     * Returns the status of the last request.
     * @return STATUS_OK (0) when it succeeded
     */
    public int getStatus()
    {
        getServerContext();
        return m_iStatus;
    }

    /**
     * Checks the server (a session can be opened) and returns the status.
     * @return the status, STATUS_OK (0) when the server can be used
     */
    public int determineStatus()
    {
        try
        {
            makeConnection();
        }
        catch (AppServerException e)
        {
            // the status tells
        }
        return m_iStatus;
    }

    /**
     * Returns the message of the last failed request.
     * @return the message, empty after success
     */
    public String getStatusMsg()
    {
        getServerContext();
        return m_sStatusMsg;
    }

    /**
     * Returns the messages of all failed requests of the server.
     * @return the messages, one a line
     */
    public String getFullStatusMsg()
    {
        return m_sbFullStatusMsg.toString();
    }

    /**
     * Sets whether the session is closed when a request fails (default true).
     * @param bClose the value
     */
    public void setCloseOnError(boolean bClose)
    {
        m_bCloseOnError = bClose;
    }

    /** Records the result of a request. */
    protected void setStatus(int status, String message)
    {
        m_iStatus = status;
        m_sStatusMsg = message == null ? "" : message;
        if (status != STATUS_OK && m_sStatusMsg.length() > 0)
            m_sbFullStatusMsg.append(m_sStatusMsg).append('\n');
    }

    /** Records a failure, closes the session when asked to, and returns the exception to throw. */
    private AppServerException failure(String message, Throwable cause)
    {
        setStatus(STATUS_ERROR, message);
        if (m_bCloseOnError)
            close();
        return new AppServerException(message, cause);
    }

    // ------------------------------------------------------------------ session

    /**
     * Opens the session on the server, or returns the open one.
     * @return the session
     * @throws AppServerException when the server cannot be used
     */
    public synchronized IWorkspace makeConnection()
    {
        if (m_session == null)
        {
            if (getServerContext() == null && !isLocalServer())
                throw failure(m_sServerId == null ? bundle.getString("AppServer.NoServerContext.txt")
                    : bundle.messageString("AppServer.ServerContextNotFound.txt", m_sServerId), null);
            m_session = new LocalWorkspace(getServerName());
            m_assignedLibrefs.clear();
            setStatus(STATUS_OK, "");
        }
        return m_session;
    }

    /**
     * Closes the SQL connection and the session; the next request opens a new session.
     */
    public synchronized void close()
    {
        closeJDBCTable();
        if (m_session != null)
        {
            m_session.Close();
            m_session = null;
        }
        m_assignedLibrefs.clear();
    }

    /**
     * Ends the server: closes its session.
     */
    public void termAppServer()
    {
        close();
    }

    // ------------------------------------------------------------------ code

    /**
     * Submits code and reads the log it wrote.
     * @param code the code
     * @throws AppServerException when the server fails or the log reports errors
     */
    public void submitSrc(String code)
    {
        String error;
        try
        {
            error = submit(code);
        }
        catch (GenericError e)
        {
            throw failure(e.getLocalizedMessage(), e);
        }
        if (error != null)
            throw failure(error, null);
        setStatus(STATUS_OK, "");
    }

    /**
     * Submits code to the session and moves the new log lines into the kept log.
     * @param code the code
     * @return the first ERROR line of the new log, null when none
     * @throws GenericError when the session fails
     */
    protected synchronized String submit(String code) throws GenericError
    {
        ILanguageService language = makeConnection().LanguageService();
        language.Submit(code);
        String error = flushLog(language);
        while (true)
        {
            LongSeqHolder cc = new LongSeqHolder();
            LongSeqHolder types = new LongSeqHolder();
            StringSeqHolder lines = new StringSeqHolder();
            language.FlushListLines(1000, cc, types, lines);
            if (lines.value == null || lines.value.length == 0)
                break;
            for (int i = 0; i < lines.value.length; i++)
                m_outputLines.add(lines.value[i]);
        }
        return error;
    }

    private String flushLog(ILanguageService language) throws GenericError
    {
        String error = null;
        while (true)
        {
            LongSeqHolder cc = new LongSeqHolder();
            LongSeqHolder types = new LongSeqHolder();
            StringSeqHolder lines = new StringSeqHolder();
            language.FlushLogLines(1000, cc, types, lines);
            if (lines.value == null || lines.value.length == 0)
                break;
            for (int i = 0; i < lines.value.length; i++)
            {
                int type = i < types.value.length ? types.value[i] : ILanguageService.LINE_NORMAL;
                m_logLines.add(lines.value[i]);
                m_logTypes.add(Integer.valueOf(type));
                m_logCCs.add(Integer.valueOf(i < cc.value.length ? cc.value[i] : 0));
                if (error == null && (type == ILanguageService.LINE_ERROR
                    || (lines.value[i] != null && lines.value[i].startsWith("ERROR"))))
                    error = lines.value[i];
            }
        }
        return error;
    }

    /**
     * Returns the lines of the server's log.
     * @return the lines
     */
    public synchronized StringSeqHolder getLogLinesHolder()
    {
        return new StringSeqHolder((String[]) m_logLines.toArray(new String[m_logLines.size()]));
    }

    /**
     * Returns the carriage controls of the lines of the server's log.
     * @return the carriage controls
     */
    public synchronized LongSeqHolder getLogCCHolder()
    {
        return new LongSeqHolder(toInts(m_logCCs));
    }

    /**
     * Returns the line types of the server's log (ILanguageService.LINE_ constants).
     * @return the types
     */
    public synchronized LongSeqHolder getLogTypeHolder()
    {
        return new LongSeqHolder(toInts(m_logTypes));
    }

    /**
     * Returns the server's log as text.
     * @return the log, one line each
     */
    public synchronized String getLogText()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_logLines.size(); i++)
            sb.append(m_logLines.get(i)).append('\n');
        return sb.toString();
    }

    /**
     * Returns the lines of the server's listing (output).
     * @return the lines
     */
    public synchronized StringSeqHolder getOutputLinesHolder()
    {
        return new StringSeqHolder((String[]) m_outputLines.toArray(new String[m_outputLines.size()]));
    }

    private static int[] toInts(List list)
    {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((Integer) list.get(i)).intValue();
        return result;
    }

    // ------------------------------------------------------------------ libraries

    /**
     * Tells whether a library's libref can be used on the server: it was assigned in the
     * session, or the library is preassigned.
     * @param library the library
     * @return true when assigned
     */
    public synchronized boolean isLibrefAssigned(SASLibrary library)
    {
        if (library == null || library.getLibref() == null)
            return false;
        return m_assignedLibrefs.contains(library.getLibref().toUpperCase()) || library.getIsPreassigned() == 1;
    }

    /**
     * Tells whether a library is preassigned through the metadata engine.
     * @param library the library
     * @return true when preassigned
     */
    public boolean isPreassignedMetaEngine(SASLibrary library)
    {
        return library != null && library.getIsPreassigned() == 1
            && "META".equalsIgnoreCase(library.getEngine());
    }

    /**
     * Assigns a library's libref in the session with a LIBNAME statement built from the library.
     * @param library the library
     * @return the libref
     * @throws AppServerException when the statement fails
     */
    public String assignLibref(SASLibrary library)
    {
        String libref = library.getLibref();
        submitSrc(LibraryUtil.getLibnameStatement(library));
        synchronized (this)
        {
            m_assignedLibrefs.add(libref.toUpperCase());
        }
        return libref;
    }

    // ------------------------------------------------------------------ SQL

    /**
     * Returns the SQL connection on the session, opened on first use.
     * @return the connection
     * @throws AppServerException when the server cannot be used
     */
    public Connection getSQLConnection()
    {
        return openConnection(null);
    }

    /**
     * Opens the SQL connection with connection properties, or returns the open one.
     * @param props the properties, may be null
     * @return the connection
     */
    protected synchronized MVAConnection openConnection(Properties props)
    {
        if (m_connection == null || m_connection.isClosed())
            m_connection = props == null ? new MVAConnection(makeConnection()) : new MVAConnection(makeConnection(), props);
        return m_connection;
    }

    /**
     * Runs an SQL query on the server.
     * @param sql the query
     * @return its result
     * @throws AppServerException when the query fails
     */
    public MVAResultSet submitSQLStatement(String sql)
    {
        try
        {
            return submitSQLStatement(sql, (MVAStatement) getSQLConnection().createStatement());
        }
        catch (SQLException e)
        {
            throw failure(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Runs an SQL query on a statement of the caller (one of {@link #getSQLConnection()}).
     * @param sql the query
     * @param statement the statement
     * @return its result
     * @throws AppServerException when the query fails
     */
    public MVAResultSet submitSQLStatement(String sql, MVAStatement statement)
    {
        try
        {
            MVAResultSet rs = (MVAResultSet) statement.executeQuery(sql);
            setStatus(STATUS_OK, "");
            return rs;
        }
        catch (SQLException e)
        {
            throw failure(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Reads a table of a library of the session.
     * @param libref the libref
     * @param table the table's name
     * @param columns the columns to read, comma separated; null for all
     * @param where a condition, null for all rows
     * @param orderBy the order, null for none
     * @return the rows
     * @throws AppServerException when the query fails
     */
    public MVAResultSet getTable(String libref, String table, String columns, String where, String orderBy)
    {
        StringBuffer sql = new StringBuffer("select ");
        sql.append(columns == null || columns.trim().length() == 0 ? "*" : columns);
        sql.append(" from ").append(libref).append('.').append(table);
        if (where != null && where.trim().length() > 0)
            sql.append(" where ").append(where);
        if (orderBy != null && orderBy.trim().length() > 0)
            sql.append(" order by ").append(orderBy);
        return submitSQLStatement(sql.toString());
    }

    /**
     * Opens a table for viewing: assigns its library when needed and reads all its rows.
     * @param table the table
     * @return the rows
     * @throws AppServerException when the library or the table cannot be read
     */
    public MVAResultSet openJDBCTable(PhysicalTable table)
    {
        SASLibrary library = LibraryUtil.getLibrary(table, getServerContext());
        if (library == null || library.getLibref() == null)
            throw failure(bundle.messageString("AppServer.NoLibrary.txt", table.getName()), null);
        if (!isLibrefAssigned(library))
            assignLibref(library);
        String name = table.getSASTableName() != null ? table.getSASTableName() : table.getName();
        return getTable(library.getLibref(), DBMSNamesUtil.getQuotedString(name, table), null, null, null);
    }

    /**
     * Closes the SQL connection opened for tables and queries.
     */
    public synchronized void closeJDBCTable()
    {
        if (m_connection != null)
        {
            m_connection.close();
            m_connection = null;
        }
    }

    /**
     * Returns the server's name.
     * @return the name
     */
    public String toString()
    {
        return getServerName();
    }
}
