package com.ralnoro.etl.models;

import java.util.EventObject;

/**
 * Tells an {@link INotifyListener} that an object changed.
 */
public class NotifyEvent extends EventObject
{
    private String m_sType;
    private Object m_data;

    public NotifyEvent(Object source, String sType, Object data)
    {
        super(source);
        m_sType = sType;
        m_data = data;
    }

    /** The kind of change, the same string as the model event's type. */
    public String getType()
    {
        return m_sType;
    }

    public Object getData()
    {
        return m_data;
    }
}
