package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * What the web part keeps for one user session: the user, session-wide objects (such as the open
 * reports) and the transactions still pending. One lives in each HTTP session; the metadata-write
 * session of {@link MultiSessionManager} has none.
 */
public class SessionScopeManager {

    /** HTTP session attribute that holds the manager. */
    public static final String SESSION_KEY = "citationSessionScopeManager";

    private final String _userName;
    private final Map _objects = Collections.synchronizedMap(new HashMap());
    private final List _pendingTransactions = Collections.synchronizedList(new ArrayList());

    SessionScopeManager(String userName) {
        _userName = userName;
    }

    /** The manager of the request's session, created with the session when it has none yet. */
    public static SessionScopeManager getSessionScopeManager(HttpServletRequest request) {
        HttpSession session = request.getSession();
        synchronized (session) {
            SessionScopeManager manager = (SessionScopeManager) session.getAttribute(SESSION_KEY);
            if (manager == null) {
                String user = request.getRemoteUser() != null ? request.getRemoteUser() : "guest";
                manager = new SessionScopeManager(user);
                session.setAttribute(SESSION_KEY, manager);
            }
            return manager;
        }
    }

    /** A log for code that runs outside any session. */
    public static Log getLogWOSession(Object owner) {
        return new Log(owner, null);
    }

    /** A log whose messages name this session's user. */
    public Log getLog(Object owner) {
        return new Log(owner, "[" + _userName + "]");
    }

    /** The context this session works under on the servers: its user's identity. */
    public Object getSessionContext() {
        return _userName;
    }

    /** A session-wide object by key, or null. */
    public Object getObject(String key) {
        return _objects.get(key);
    }

    public void setObject(String key, Object value) {
        _objects.put(key, value);
    }

    /** The live list of pending transactions (Futures); synchronize on it to iterate. */
    public List getPendingTransactions() {
        return _pendingTransactions;
    }
}
