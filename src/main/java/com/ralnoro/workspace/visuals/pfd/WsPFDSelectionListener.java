package com.ralnoro.workspace.visuals.pfd;

import java.util.EventListener;

/**
 * Told when the primitives selected in a {@link WsPFDPanel} change.
 */
public interface WsPFDSelectionListener extends EventListener
{
    /**
     * The selection changed.
     * @param ev the event, holding the primitives selected now
     */
    void selectionChanged(WsPFDSelectionEvent ev);
}
