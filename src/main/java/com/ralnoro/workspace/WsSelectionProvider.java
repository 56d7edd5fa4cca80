package com.ralnoro.workspace;

/**
 * A component with a selection that tells listeners when it changes.
 */
public interface WsSelectionProvider
{
    /**
     * Returns the selected objects.
     * @return the objects
     */
    Object[] getSelectedObjects();

    /**
     * Adds a listener told of selection changes.
     * @param listener the listener
     */
    void addSelectionChangedListener(WsSelectionChangedListener listener);

    /**
     * Removes a listener.
     * @param listener the listener
     */
    void removeSelectionChangedListener(WsSelectionChangedListener listener);
}
