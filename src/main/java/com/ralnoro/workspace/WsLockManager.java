package com.ralnoro.workspace;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which metadata objects are in use by an editor of the application, so that change
 * management does not check them in or out meanwhile. An object is locked by an owner (e.g.
 * the view that edits it) and stays locked until every owner has unlocked it.
 */
public class WsLockManager
{
    private static WsLockManager s_instance;

    /** Lock counts by object id. */
    private final Map m_locks = new HashMap();

    private WsLockManager()
    {
    }

    /**
     * Returns the application's lock manager.
     * @return the manager
     */
    public static synchronized WsLockManager getInstance()
    {
        if (s_instance == null)
            s_instance = new WsLockManager();
        return s_instance;
    }

    /**
     * Marks an object in use.
     * @param id the object's id or FQID
     */
    public synchronized void lock(String id)
    {
        Integer count = (Integer) m_locks.get(key(id));
        m_locks.put(key(id), Integer.valueOf(count == null ? 1 : count.intValue() + 1));
    }

    /**
     * Releases one use of an object.
     * @param id the object's id or FQID
     */
    public synchronized void unlock(String id)
    {
        Integer count = (Integer) m_locks.get(key(id));
        if (count == null)
            return;
        if (count.intValue() <= 1)
            m_locks.remove(key(id));
        else
            m_locks.put(key(id), Integer.valueOf(count.intValue() - 1));
    }

    /**
     * Tells whether an object is in use.
     * @param id the object's id or FQID
     * @return true while locked
     */
    public synchronized boolean isLocked(String id)
    {
        return id != null && m_locks.containsKey(key(id));
    }

    /** Objects are known by their object id, the part of an FQID after the repository. */
    private static String key(String id)
    {
        int dot = id == null ? -1 : id.indexOf('.');
        return dot < 0 ? id : id.substring(dot + 1);
    }
}
