package com.ralnoro.workspace.changemanagement;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Objects created, updated or deleted by a change-management operation (check out, check in,
 * undo check-out, fetch, clear project): those of the primary (foundation) repository and those
 * of the project repository, as {@link com.ralnoro.workspace.models.SimpleObject}s.
 */
public class CMEvent extends EventObject
{
    private final List m_primaryObjects;

    private final List m_projectObjects;

    private final String m_sOperation;

    /**
     * Creates the event.
     * @param reply the metadata server's reply to the operation
     * @param primaryObjects the objects of the primary repository, may be null
     * @param projectObjects the objects of the project repository, may be null
     * @param operation CHECKOUT, CHECKIN, UNDOCHECKOUT, FETCH or CLEARPROJECT
     */
    public CMEvent(Document reply, List primaryObjects, List projectObjects, String operation)
    {
        super(reply == null ? (Object) "" : reply);
        m_primaryObjects = primaryObjects == null ? Collections.EMPTY_LIST : primaryObjects;
        m_projectObjects = projectObjects == null ? Collections.EMPTY_LIST : projectObjects;
        m_sOperation = operation;
    }

    /**
     * Returns the objects of the primary repository.
     * @return the objects, never null
     */
    public List getPrimaryObjects()
    {
        return m_primaryObjects;
    }

    /**
     * Returns the objects of the project repository.
     * @return the objects, never null
     */
    public List getProjectObjects()
    {
        return m_projectObjects;
    }

    /**
     * Returns the operation.
     * @return CHECKOUT, CHECKIN, UNDOCHECKOUT, FETCH or CLEARPROJECT
     */
    public String getOperation()
    {
        return m_sOperation;
    }
}
