package com.ralnoro.workspace;

import java.util.EventObject;

/**
 * The selection of a selection model of objects changed.
 */
public class WsObjectSelectionEvent extends EventObject
{
    private final Object[] m_selected;

    /**
     * Creates the event.
     * @param source the selection model
     * @param selected the objects now selected
     */
    public WsObjectSelectionEvent(Object source, Object[] selected)
    {
        super(source);
        m_selected = selected == null ? new Object[0] : selected;
    }

    /**
     * Returns the objects now selected.
     * @return the objects
     */
    public Object[] getSelectedObjects()
    {
        return m_selected;
    }
}
