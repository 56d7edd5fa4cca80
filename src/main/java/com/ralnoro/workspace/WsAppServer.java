package com.ralnoro.workspace;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.IFormatService;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;

import java.awt.Component;
import java.io.File;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.omg.CORBA.StringHolder;

/**
 * The application server as the newer editors use it: besides what {@link AppServer} does, it
 * submits code reporting failures as {@link WsAppServerFailException} (the server) and
 * {@link WsAppServerCodeException} (errors in the log), reads the server's files, runs SQL on a
 * statement of its own, and lets the user pick files of the server.
 */
public class WsAppServer extends AppServer
{
    private static final WAdminResource bundle = WAdminResource.getBundle(WsAppServer.class);

    /** Longest line read from a file at once. */
    private static final int RECORD_LENGTH = 32767;

    private volatile boolean m_bKilled;

    private int m_iLinesRead;

    /**
     * Creates the server of a server context.
     * @param serverId the FQID or id of the server context; null or empty for the default
     */
    public WsAppServer(String serverId)
    {
        super(serverId);
        setCloseOnError(false);
    }

    // ------------------------------------------------------------------ making servers

    /**
     * Creates the server of a server context.
     * @param serverId the FQID or id of the server context; null or empty for the default
     * @return the server
     */
    public static WsAppServer createAppServer(String serverId)
    {
        return new WsAppServer(serverId);
    }

    /**
     * Creates the server of the default server context.
     * @return the server, null when the repository has no server context
     */
    public static WsAppServer createDefaultAppServer()
    {
        return createDefaultAppServer(false);
    }

    /**
     * Creates the server of the default server context.
     * @param bTellUser true to tell the user when there is none
     * @return the server, null when the repository has no server context
     */
    public static WsAppServer createDefaultAppServer(boolean bTellUser)
    {
        WsAppServer server = new WsAppServer(getDefaultAppServerFQID());
        if (server.getServerContext() != null || server.isLocalServer())
            return server;
        if (bTellUser)
            MessageUtil.displayMessage(bundle.getString("WsAppServer.NoDefaultServer.txt"), javax.swing.JOptionPane.ERROR_MESSAGE);
        return null;
    }

    /**
     * Creates the server of the default server context for work on the objects of a store.
     * @param store the store of the objects
     * @return the server, null when the repository has no server context
     */
    public static WsAppServer createDefaultAppServer(MdObjectStore store)
    {
        return createDefaultAppServer(false);
    }

    /**
     * Returns the FQID of the default server context (the option AppServer.Default).
     * @return the FQID, empty when none is set
     */
    public static String getDefaultAppServerFQID()
    {
        String fqid = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default");
        return fqid == null ? "" : fqid.trim();
    }

    /**
     * Returns the application servers (server contexts) a metadata server knows.
     * @param server the metadata server
     * @return the server contexts
     * @throws ServiceException when the server fails
     * @throws RemoteException when the server cannot be reached
     */
    public static ServerContextInterface[] getAppServers(ServerInterface server) throws ServiceException, RemoteException
    {
        return server.getServerContexts();
    }

    // ------------------------------------------------------------------ session

    /**
     * Opens the session.
     * @throws WsAppServerFailException when the server cannot be used
     */
    public void open()
    {
        checkUsable();
        try
        {
            makeConnection();
        }
        catch (AppServerException e)
        {
            throw new WsAppServerFailException(e.getMessage(), e);
        }
    }

    /**
     * Ends the server for good: closes its session.
     */
    public void dispose()
    {
        close();
    }

    /**
     * Stops the server's work: closes the session; later requests fail.
     */
    public void kill()
    {
        m_bKilled = true;
        close();
    }

    /**
     * Tells whether the server was killed.
     * @return true once killed
     */
    public boolean isKilled()
    {
        return m_bKilled;
    }

    private void checkUsable()
    {
        if (m_bKilled)
            throw new WsAppServerFailException(bundle.getString("WsAppServer.Killed.txt"));
        if (getServerContext() == null && !isLocalServer())
            throw new WsAppServerFailException(getStatusMsg());
    }

    /**
     * Returns the operating system family of the server: "OS" for z/OS, "WIN" or "UNIX".
     * @return the family
     */
    public String getOperatingSystem()
    {
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.indexOf("z/os") >= 0)
            return "OS";
        return os.startsWith("windows") ? "WIN" : "UNIX";
    }

    // ------------------------------------------------------------------ code

    /**
     * Submits code.
     * @param code the code
     * @throws WsAppServerFailException when the server fails
     * @throws WsAppServerCodeException when the log reports errors
     */
    public void submitSASCode(String code)
    {
        checkUsable();
        String error;
        try
        {
            error = submit(code);
        }
        catch (GenericError e)
        {
            setStatus(STATUS_ERROR, e.getLocalizedMessage());
            throw new WsAppServerFailException(e.getLocalizedMessage(), e);
        }
        catch (AppServerException e)
        {
            throw new WsAppServerFailException(e.getMessage(), e);
        }
        if (error != null)
        {
            setStatus(STATUS_ERROR, error);
            throw new WsAppServerCodeException(error);
        }
        setStatus(STATUS_OK, "");
    }

    /**
     * Returns the server's log.
     * @return the log
     */
    public LogListHolder getLog()
    {
        return new LogListHolder(getLogLinesHolder(), getLogCCHolder(), getLogTypeHolder());
    }

    /**
     * Returns the server's listing (output).
     * @return the listing
     */
    public LogListHolder getOutput()
    {
        StringSeqHolder lines = getOutputLinesHolder();
        int[] zeros = new int[lines.value.length];
        return new LogListHolder(lines, new LongSeqHolder(zeros), new LongSeqHolder(zeros.clone()));
    }

    // ------------------------------------------------------------------ SQL

    /**
     * Opens the SQL connection on the session, or returns the open one.
     * @return the connection
     * @throws WsAppServerFailException when the server cannot be used
     */
    public Connection openSQLConnection()
    {
        return openSQLConnection(null);
    }

    /**
     * Opens the SQL connection with connection properties, or returns the open one.
     * @param props the properties, may be null
     * @return the connection
     * @throws WsAppServerFailException when the server cannot be used
     */
    public Connection openSQLConnection(Properties props)
    {
        checkUsable();
        try
        {
            return openConnection(props);
        }
        catch (AppServerException e)
        {
            throw new WsAppServerFailException(e.getMessage(), e);
        }
    }

    /**
     * Closes the SQL connection.
     */
    public void closeSQLConnection()
    {
        closeJDBCTable();
    }

    /**
     * Runs an SQL query on the server.
     * @param sql the query
     * @return its result
     * @throws WsAppServerFailException when the query fails
     */
    public MVAResultSet submitSQLStatement(String sql)
    {
        checkUsable();
        try
        {
            return super.submitSQLStatement(sql);
        }
        catch (AppServerException e)
        {
            throw new WsAppServerFailException(e.getMessage(), e);
        }
    }

    /**
     * Runs an SQL query on a statement of the caller.
     * @param sql the query
     * @param statement a statement of {@link #openSQLConnection()}
     * @param fetchSize the number of rows to fetch at a time
     * @return its result
     * @throws SQLException when the query fails
     */
    public MVAResultSet submitSQLStatement(String sql, MVAStatement statement, int fetchSize) throws SQLException
    {
        checkUsable();
        if (fetchSize > 0)
            statement.setFetchSize(fetchSize);
        MVAResultSet rs = (MVAResultSet) statement.executeQuery(sql);
        setStatus(STATUS_OK, "");
        return rs;
    }

    // ------------------------------------------------------------------ files

    /**
     * Returns the format service of the session.
     * @return the service
     * @throws WsAppServerFailException when the server cannot be used
     */
    public IFormatService getFormatService()
    {
        open();
        return makeConnection().FormatService();
    }

    /**
     * Returns the folder of a library of the session; WORK is the session's temporary folder.
     * @param libref the libref
     * @return the folder
     * @throws WsAppServerFailException when the library is not known
     */
    public String getLibraryPath(String libref)
    {
        if ("work".equalsIgnoreCase(libref))
            return new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        throw new WsAppServerFailException(bundle.messageString("WsAppServer.UnknownLibrary.txt", libref));
    }

    /**
     * Checks that a file of the server exists.
     * @param filename the file's path
     * @return true
     * @throws GenericError when the file service fails
     * @throws WsAppServerFailException when the file does not exist
     */
    public boolean fileExists(String filename) throws GenericError
    {
        open();
        IFileService files = makeConnection().FileService();
        StringHolder name = new StringHolder();
        IFileref ref = files.AssignFileref("", "", filename, "", name);
        try
        {
            ITextStream stream;
            try
            {
                stream = ref.OpenTextStream(StreamOpenMode.StreamOpenModeForReading, RECORD_LENGTH);
            }
            catch (GenericError e)
            {
                throw new WsAppServerFailException(bundle.messageString("WsAppServer.FileNotFound.txt", filename), e);
            }
            stream.Close();
            return true;
        }
        finally
        {
            files.DeassignFileref(ref.Name());
        }
    }

    /**
     * Reads lines of a text file of the server.
     * @param startLine the first line to read (1 for the first of the file)
     * @param numLines the most lines to read
     * @param filename the file's path
     * @param options file options such as encoding=UTF-8
     * @return the lines read; fewer at the end of the file
     * @throws GenericError when the file cannot be read
     * @throws WsAppServerFailException when the server cannot be used
     */
    public String[] readLinesFromFile(int startLine, int numLines, String filename, String options) throws GenericError
    {
        open();
        IFileService files = makeConnection().FileService();
        IFileref ref = files.AssignFileref("", "", filename, options == null ? "" : options, new StringHolder());
        ITextStream stream = null;
        try
        {
            stream = ref.OpenTextStream(StreamOpenMode.StreamOpenModeForReading, RECORD_LENGTH);
            int skip = Math.max(0, startLine - 1);
            while (skip > 0)
            {
                StringSeqHolder lines = new StringSeqHolder();
                stream.ReadLines(Math.min(skip, 1000), new LongSeqHolder(), lines);
                if (lines.value.length == 0)
                    break;
                skip -= lines.value.length;
            }
            List result = new ArrayList();
            while (result.size() < numLines)
            {
                StringSeqHolder lines = new StringSeqHolder();
                stream.ReadLines(Math.min(numLines - result.size(), 1000), new LongSeqHolder(), lines);
                if (lines.value.length == 0)
                    break;
                for (int i = 0; i < lines.value.length; i++)
                    result.add(lines.value[i]);
            }
            m_iLinesRead = result.size();
            return (String[]) result.toArray(new String[result.size()]);
        }
        finally
        {
            if (stream != null)
                stream.Close();
            files.DeassignFileref(ref.Name());
        }
    }

    /**
     * Returns how many lines the last readLinesFromFile read.
     * @return the number
     */
    public int getNumberOfLinesReadFromFile()
    {
        return m_iLinesRead;
    }

    /**
     * Reads a whole text file of the server.
     * @param filename the file's path
     * @return the text, lines ended by newlines
     * @throws GenericError when the file cannot be read
     * @throws WsAppServerFailException when the server cannot be used
     */
    public String readFile(String filename) throws GenericError
    {
        String[] lines = readLinesFromFile(1, Integer.MAX_VALUE, filename, "");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++)
            sb.append(lines[i]).append('\n');
        return sb.toString();
    }

    // ------------------------------------------------------------------ choosing files

    /**
     * Lets the user pick a file of the server.
     * @param title the dialog title
     * @param path the folder or file to start at
     * @param filters file types: description to extension(s) (comma separated, "*" for all)
     * @return the path of the file, null when cancelled
     * @throws GenericError when the server's files cannot be listed
     */
    public String promptForFilename(String title, String path, Map filters) throws GenericError
    {
        List files = prompt(title, path, filters, JFileChooser.FILES_ONLY, false);
        return files.isEmpty() ? null : (String) files.get(0);
    }

    /**
     * Lets the user pick files of the server.
     * @param title the dialog title
     * @param path the folder or file to start at
     * @param filters file types: description to extension(s) (comma separated, "*" for all)
     * @return the paths of the files, empty when cancelled
     * @throws GenericError when the server's files cannot be listed
     */
    public List promptForFilenames(String title, String path, Map filters) throws GenericError
    {
        return prompt(title, path, filters, JFileChooser.FILES_ONLY, true);
    }

    /**
     * Lets the user pick a folder of the server.
     * @param title the dialog title
     * @param path the folder to start at
     * @param filters file types shown in the folders
     * @return the path of the folder, null when cancelled
     * @throws GenericError when the server's files cannot be listed
     */
    public String promptForDirectory(String title, String path, Map filters) throws GenericError
    {
        List files = prompt(title, path, filters, JFileChooser.DIRECTORIES_ONLY, false);
        return files.isEmpty() ? null : (String) files.get(0);
    }

    private List prompt(String title, String path, Map filters, int mode, boolean bMultiple)
    {
        List result = new ArrayList();
        if (MessageUtil.isHeadless())
            return result;
        open();
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(mode);
        chooser.setMultiSelectionEnabled(bMultiple);
        if (path != null && path.trim().length() > 0)
        {
            File start = new File(path.trim());
            if (start.isDirectory())
                chooser.setCurrentDirectory(start);
            else
                chooser.setSelectedFile(start);
        }
        if (filters != null && mode != JFileChooser.DIRECTORIES_ONLY)
        {
            boolean bFirst = true;
            for (Iterator it = filters.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                String extensions = entry.getValue() == null ? "*" : entry.getValue().toString().trim();
                if (extensions.length() == 0 || "*".equals(extensions) || "*.*".equals(extensions))
                {
                    chooser.setAcceptAllFileFilterUsed(true);
                    continue;
                }
                String[] ext = extensions.replace("*.", "").replace(".", "").split("[,; ]+");
                FileNameExtensionFilter filter = new FileNameExtensionFilter(String.valueOf(entry.getKey()), ext);
                chooser.addChoosableFileFilter(filter);
                if (bFirst)
                {
                    chooser.setFileFilter(filter);
                    bFirst = false;
                }
            }
        }
        Component parent = MessageUtil.getDialogParent();
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return result;
        if (bMultiple)
        {
            File[] files = chooser.getSelectedFiles();
            for (int i = 0; i < files.length; i++)
                result.add(files[i].getPath());
        }
        else if (chooser.getSelectedFile() != null)
        {
            result.add(chooser.getSelectedFile().getPath());
        }
        return result;
    }
}
