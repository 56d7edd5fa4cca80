package com.ralnoro.workspace;

import java.util.EventListener;

/**
 * Told when the selection of a selection model of objects changes.
 */
public interface WsObjectSelectionListener extends EventListener
{
    /**
     * The selection changed.
     * @param e the event
     */
    void objectChangedSelection(WsObjectSelectionEvent e);
}
