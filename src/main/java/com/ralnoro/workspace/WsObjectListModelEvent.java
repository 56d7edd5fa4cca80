package com.ralnoro.workspace;

import java.util.EventObject;

/**
 * An object was added to or removed from a list model.
 */
public class WsObjectListModelEvent extends EventObject
{
    private final Object m_object;

    private final int m_iIndex;

    /**
     * Creates the event.
     * @param source the list model
     * @param object the object added or removed
     * @param iIndex its position in the list
     */
    public WsObjectListModelEvent(Object source, Object object, int iIndex)
    {
        super(source);
        m_object = object;
        m_iIndex = iIndex;
    }

    /**
     * Returns the object added or removed.
     * @return the object
     */
    public Object getObject()
    {
        return m_object;
    }

    /**
     * Returns the object's position in the list.
     * @return the index
     */
    public int getIndex()
    {
        return m_iIndex;
    }
}
