package com.ralnoro.workspace.changemanagement;

import java.util.EventListener;

/**
 * Told of the objects a change-management operation created, updated or deleted.
 */
public interface CMListener extends EventListener
{
    /**
     * Objects were created.
     * @param event the event
     */
    void objectsCreated(CMEvent event);

    /**
     * Objects were updated.
     * @param event the event
     */
    void objectsUpdated(CMEvent event);

    /**
     * Objects were deleted.
     * @param event the event
     */
    void objectsDeleted(CMEvent event);
}
