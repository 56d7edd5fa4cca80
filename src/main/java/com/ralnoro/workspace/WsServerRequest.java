package com.ralnoro.workspace;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.CMetadata;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The submission of a job's (or a transformation's) code to an application server. The code
 * runs on a thread of its own; its progress is kept in properties, each change announced to the
 * property change listeners: "jobstatus" (one of the JOB constants), "status" (0 after success),
 * "starttime", "endtime" (Dates), "jobname", "metadatafqid", "wsappserver" (the server's name).
 * When the request is disposed, a change of the property DISPOSED is announced.
 */
public class WsServerRequest
{
    /** Status while the code runs. */
    public static final String JOBRUNNING = "Running";
    /** Status while a terminate request is pending. */
    public static final String JOBCANCELINPROGRESS = "Cancelling";
    /** Status after the run was cancelled before it started. */
    public static final String JOBCANCELLED = "Cancelled";
    /** Status after the server failed. */
    public static final String JOBABORTED = "Aborted";
    /** Status after the code ended with errors. */
    public static final String JOBERRORED = "Failed";
    /** Status after the server was killed. */
    public static final String JOBKILLED = "Killed";
    /** Status after the run was terminated. */
    public static final String JOBTERMINATED = "Terminated";
    /** Status after the code ran without errors. */
    public static final String JOBSUCCESSFUL = "Completed";
    /** Property name and status of a disposed request. */
    public static final String DISPOSED = "Disposed";

    private final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);

    private final Map m_properties = new HashMap();

    private final CMetadata m_metadata;

    private WsAppServer m_appServer;

    private String m_sCode;

    private String m_sMessage = "";

    private volatile boolean m_bTerminate;

    private Thread m_thread;

    /**
     * Creates the request of a job or a transformation step.
     * @param metadata the job or step
     */
    public WsServerRequest(CMetadata metadata)
    {
        m_metadata = metadata;
        m_properties.put("jobname", metadata == null ? "" : metadata.getName());
        m_properties.put("metadatafqid", metadata == null ? "" : metadata.getFQID());
        m_properties.put("jobstatus", "");
        m_properties.put("wsappserver", "");
    }

    // ------------------------------------------------------------------ properties

    /**
     * Returns a text property.
     * @param name the property name
     * @return the value, empty when unset
     */
    public synchronized String getPropertyString(String name)
    {
        Object value = m_properties.get(name);
        return value == null ? "" : value.toString();
    }

    /**
     * Returns an integer property.
     * @param name the property name
     * @return the value, 0 when unset
     */
    public synchronized int getPropertyInt(String name)
    {
        Object value = m_properties.get(name);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    /**
     * Returns a date property.
     * @param name the property name
     * @return the value, null when unset
     */
    public synchronized Date getPropertyDate(String name)
    {
        Object value = m_properties.get(name);
        return value instanceof Date ? (Date) value : null;
    }

    /** Sets a property and announces the change (unless cleared) on the event dispatch thread. */
    private void setProperty(String name, Object value)
    {
        final Object old;
        synchronized (this)
        {
            old = m_properties.put(name, value);
        }
        if (value != null)
            fire(name, old, value);
    }

    private void fire(final String name, final Object oldValue, final Object newValue)
    {
        if (MessageUtil.isHeadless() || SwingUtilities.isEventDispatchThread())
        {
            m_changeSupport.firePropertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
            return;
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_changeSupport.firePropertyChange(new PropertyChangeEvent(WsServerRequest.this, name, oldValue, newValue));
            }
        });
    }

    /**
     * Adds a listener told of property changes.
     * @param listener the listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener.
     * @param listener the listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_changeSupport.removePropertyChangeListener(listener);
    }

    // ------------------------------------------------------------------ metadata

    /**
     * Returns the job or step the request runs.
     * @return the metadata object
     */
    public CMetadata getMetadata()
    {
        return m_metadata;
    }

    /**
     * Returns the FQID of the job or step.
     * @return the FQID
     */
    public String getMetadataFQID()
    {
        return getPropertyString("metadatafqid");
    }

    /**
     * Returns the name of the job or step.
     * @return the name
     */
    public String getMetadataName()
    {
        return getPropertyString("jobname");
    }

    /**
     * Returns the message of the last failure.
     * @return the message, empty after success
     */
    public synchronized String getMessage()
    {
        return m_sMessage;
    }

    // ------------------------------------------------------------------ server

    /**
     * Returns the FQID of the default application server.
     * @return the FQID, empty when none is set
     */
    public String getDefaultWsAppServerId()
    {
        return WsAppServer.getDefaultAppServerFQID();
    }

    /**
     * Returns the server the code is submitted to.
     * @return the server, null when none was set or made
     */
    public synchronized WsAppServer getWsAppServer()
    {
        return m_appServer;
    }

    /**
     * Sets the server the code is submitted to.
     * @param server the server
     */
    public void setWsAppServer(WsAppServer server)
    {
        synchronized (this)
        {
            m_appServer = server;
        }
        setProperty("wsappserver", server == null ? "" : server.getServerName());
    }

    /**
     * Returns the server, making one for the default server context when there is none.
     * @return the server, null when the repository has no server context
     */
    public WsAppServer getAppServer()
    {
        WsAppServer server = getWsAppServer();
        if (server == null)
        {
            server = WsAppServer.createDefaultAppServer();
            setWsAppServer(server);
        }
        return server;
    }

    /**
     * Replaces the server with one for the (possibly changed) default server context.
     * @return the new server, null when the repository has no server context
     */
    public WsAppServer refreshWsAppServer()
    {
        WsAppServer old = getWsAppServer();
        if (old != null && !JOBRUNNING.equals(getPropertyString("jobstatus")))
            old.dispose();
        WsAppServer server = WsAppServer.createDefaultAppServer();
        setWsAppServer(server);
        return server;
    }

    /**
     * Returns the name of the server.
     * @return the name, null when there is no server
     */
    public String getWsAppServerName()
    {
        WsAppServer server = getWsAppServer();
        return server == null ? null : server.getServerName();
    }

    // ------------------------------------------------------------------ running

    /**
     * Sets the code to submit.
     * @param code the code
     */
    public synchronized void setCodeToSubmit(String code)
    {
        m_sCode = code;
    }

    /**
     * Submits the code on a thread of its own; the properties tell the progress.
     */
    public void startCodeSubmit()
    {
        final WsAppServer server = getAppServer();
        final String code;
        synchronized (this)
        {
            if (m_thread != null && m_thread.isAlive())
                return;
            code = m_sCode == null ? "" : m_sCode;
            m_bTerminate = false;
            m_sMessage = "";
        }
        setProperty("starttime", new Date());
        setProperty("endtime", null);
        setProperty("jobstatus", JOBRUNNING);
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                runCode(server, code);
            }
        }, "WsServerRequest " + getMetadataName());
        thread.setDaemon(true);
        synchronized (this)
        {
            m_thread = thread;
        }
        thread.start();
    }

    private void runCode(WsAppServer server, String code)
    {
        String status;
        int rc;
        String message = "";
        if (server == null)
        {
            status = JOBABORTED;
            rc = 2;
            message = WAdminResource.getBundle(WsServerRequest.class).getString("WsServerRequest.NoServer.txt");
        }
        else if (m_bTerminate)
        {
            status = JOBCANCELLED;
            rc = 0;
        }
        else
        {
            try
            {
                server.submitSASCode(code);
                status = JOBSUCCESSFUL;
                rc = 0;
            }
            catch (WsAppServerCodeException e)
            {
                status = JOBERRORED;
                rc = 1;
                message = e.getLocalizedMessage();
            }
            catch (WsAppServerFailException e)
            {
                status = JOBABORTED;
                rc = 2;
                message = e.getLocalizedMessage();
            }
            if (server.isKilled())
                status = JOBKILLED;
            else if (m_bTerminate)
                status = JOBTERMINATED;
        }
        boolean replaced;
        synchronized (this)
        {
            m_sMessage = message == null ? "" : message;
            replaced = server != null && server != m_appServer && !DISPOSED.equals(m_properties.get("jobstatus"));
        }
        if (replaced)
            server.dispose();
        setProperty("status", Integer.valueOf(rc));
        setProperty("endtime", new Date());
        setProperty("jobstatus", status);
    }

    /**
     * Asks the running code to stop.
     */
    public void terminateCode()
    {
        m_bTerminate = true;
        if (JOBRUNNING.equals(getPropertyString("jobstatus")))
            setProperty("jobstatus", JOBCANCELINPROGRESS);
    }

    /**
     * Kills the server the code runs on.
     */
    public void killAppServer()
    {
        WsAppServer server = getWsAppServer();
        if (server != null)
            server.kill();
        if (JOBRUNNING.equals(getPropertyString("jobstatus")) || JOBCANCELINPROGRESS.equals(getPropertyString("jobstatus")))
            setProperty("jobstatus", JOBKILLED);
    }

    /**
     * Returns the server's log.
     * @return the log, null when there is no server
     */
    public LogListHolder getLogText()
    {
        WsAppServer server = getWsAppServer();
        return server == null ? null : server.getLog();
    }

    /**
     * Returns the server's listing (output).
     * @return the listing, null when there is no server
     */
    public LogListHolder getOutputText()
    {
        WsAppServer server = getWsAppServer();
        return server == null ? null : server.getOutput();
    }

    /**
     * Ends the request: its server is disposed and DISPOSED is announced.
     */
    public void termWsServerRequest()
    {
        m_bTerminate = true;
        WsAppServer server;
        synchronized (this)
        {
            server = m_appServer;
            m_appServer = null;
            m_properties.put("jobstatus", DISPOSED);
        }
        if (server != null)
            server.dispose();
        fire(DISPOSED, null, DISPOSED);
    }
}
