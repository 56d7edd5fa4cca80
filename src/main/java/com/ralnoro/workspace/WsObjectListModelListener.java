package com.ralnoro.workspace;

import java.util.EventListener;

/**
 * Told when objects are added to or removed from a list model.
 */
public interface WsObjectListModelListener extends EventListener
{
    /**
     * An object was added.
     * @param e the event
     */
    void objectAdded(WsObjectListModelEvent e);

    /**
     * An object was removed.
     * @param e the event
     */
    void objectRemoved(WsObjectListModelEvent e);
}
