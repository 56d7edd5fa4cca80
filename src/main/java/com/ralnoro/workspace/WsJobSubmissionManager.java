package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the code submissions of the jobs ({@link WsServerRequest}), one per job FQID, in the
 * order they were made, and passes every property change of them on to its own listeners (the
 * event's source is the request).
 */
public class WsJobSubmissionManager
{
    private static WsJobSubmissionManager s_instance;

    private final Map m_requests = new HashMap();

    private final List m_keys = new ArrayList();

    private final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);

    private final PropertyChangeListener m_forwarder = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent event)
        {
            m_changeSupport.firePropertyChange(event);
        }
    };

    private WsJobSubmissionManager()
    {
    }

    /**
     * Returns the application's manager.
     * @return the manager
     */
    public static synchronized WsJobSubmissionManager getInstance()
    {
        if (s_instance == null)
            s_instance = new WsJobSubmissionManager();
        return s_instance;
    }

    /**
     * Makes and keeps the request of a job, replacing an earlier one of the job.
     * @param job the job
     * @return the request
     */
    public WsServerRequest makeWsServerRequest(CMetadata job)
    {
        WsServerRequest request = new WsServerRequest(job);
        String key = job.getFQID();
        WsServerRequest old;
        synchronized (this)
        {
            old = (WsServerRequest) m_requests.put(key, request);
            m_keys.remove(key);
            m_keys.add(key);
        }
        if (old != null)
            old.termWsServerRequest();
        request.addPropertyChangeListener(m_forwarder);
        m_changeSupport.firePropertyChange(new PropertyChangeEvent(request, key, null, request));
        return request;
    }

    /**
     * Returns the request of a job.
     * @param fqid the job's FQID
     * @return the request, null when there is none
     */
    public synchronized WsServerRequest getWsServerRequest(String fqid)
    {
        return (WsServerRequest) m_requests.get(fqid);
    }

    /**
     * Returns the job of a request.
     * @param fqid the job's FQID
     * @return the job, null when there is no request
     */
    public CMetadata getWsServerRequestMetadata(String fqid)
    {
        WsServerRequest request = getWsServerRequest(fqid);
        return request == null ? null : request.getMetadata();
    }

    /**
     * Returns the status of a job's request.
     * @param fqid the job's FQID
     * @return the "jobstatus" property, null when there is no request
     */
    public String getWsServerRequestStatus(String fqid)
    {
        WsServerRequest request = getWsServerRequest(fqid);
        return request == null ? null : request.getPropertyString("jobstatus");
    }

    /**
     * Returns all requests by job FQID.
     * @return a copy of the map
     */
    public synchronized Map getAllWsServerRequests()
    {
        return new HashMap(m_requests);
    }

    /**
     * Returns the job FQIDs in the order the requests were made.
     * @return a copy of the list
     */
    public synchronized List getOrderedKeyList()
    {
        return new ArrayList(m_keys);
    }

    /**
     * Asks a job's running code to stop.
     * @param fqid the job's FQID
     */
    public void termWsServerRequestCode(String fqid)
    {
        WsServerRequest request = getWsServerRequest(fqid);
        if (request != null)
            request.terminateCode();
    }

    /**
     * Kills the server a job's code runs on.
     * @param fqid the job's FQID
     */
    public void killAppServer(String fqid)
    {
        WsServerRequest request = getWsServerRequest(fqid);
        if (request != null)
            request.killAppServer();
    }

    /**
     * Ends and forgets a job's request.
     * @param fqid the job's FQID
     */
    public void clearServerRequest(String fqid)
    {
        WsServerRequest request;
        synchronized (this)
        {
            request = (WsServerRequest) m_requests.remove(fqid);
            m_keys.remove(fqid);
        }
        if (request != null)
            request.termWsServerRequest();
    }

    /**
     * Ends and forgets all requests whose code is not running.
     */
    public void clearAllServerRequests()
    {
        List keys = getOrderedKeyList();
        for (int i = 0; i < keys.size(); i++)
        {
            WsServerRequest request = getWsServerRequest((String) keys.get(i));
            if (request != null && !WsServerRequest.JOBRUNNING.equals(request.getPropertyString("jobstatus")))
                clearServerRequest((String) keys.get(i));
        }
    }

    /**
     * Adds a listener told of every change of every request.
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
}
