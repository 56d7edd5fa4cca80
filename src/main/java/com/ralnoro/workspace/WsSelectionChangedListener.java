package com.ralnoro.workspace;

import java.util.EventListener;

/**
 * Told when the selection of a {@link WsSelectionProvider} changes.
 */
public interface WsSelectionChangedListener extends EventListener
{
    /**
     * The selection has changed.
     * @param event the event; its source is the provider
     */
    void selectionChanged(WsSelectionChangedEvent event);
}
