package com.ralnoro.workspace.changemanagement;

import java.util.EventObject;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Objects created, updated or deleted by a change-management operation (check out, check in,
 * undo check-out, fetch, clear project), told to {@link CMListenerManager}.
 */
public class CMEvent extends EventObject
{
    /**
     * Creates the event.
     * @param reply the metadata server's reply to the operation
     * @param primaryObjects the objects of the primary repository, may be null
     * @param projectObjects the objects of the project repository, may be null
     * @param operation CHECKOUT, CHECKIN, UNDOCHECKOUT, FETCH or CLEARPROJECT
     */
    public CMEvent(Document reply, List primaryObjects, List projectObjects, String operation)
    {
        super(reply == null ? "" : reply);
    }
}
