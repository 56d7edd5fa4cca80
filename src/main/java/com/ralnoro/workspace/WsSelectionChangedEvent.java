package com.ralnoro.workspace;

import java.util.EventObject;

/**
 * The selection of a {@link WsSelectionProvider} has changed.
 */
public class WsSelectionChangedEvent extends EventObject
{
    /**
     * Creates the event.
     * @param source the provider
     */
    public WsSelectionChangedEvent(Object source)
    {
        super(source);
    }

    /**
     * Returns the provider's selection.
     * @return the selected objects, empty when the source is no provider
     */
    public Object[] getSelectedObjects()
    {
        return getSource() instanceof WsSelectionProvider
            ? ((WsSelectionProvider) getSource()).getSelectedObjects() : new Object[0];
    }
}
