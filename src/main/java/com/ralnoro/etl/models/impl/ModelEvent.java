package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IObject;

import java.util.EventObject;

/**
 * A change of one model object: its type names what changed (e.g. "ITransform:NameChanged"),
 * the data is the new value or the object added or removed.
 */
public class ModelEvent extends EventObject
{
    /** Type of the event fired when an object is added to a list. */
    public static final String INSERT = "ModelEvent:Insert";
    /** Type of the event fired when an object is removed from a list. */
    public static final String DELETE = "ModelEvent:Delete";

    private IObject m_object;
    private String m_sType;
    private Object m_data;

    public ModelEvent(IObject object, String sType, Object data)
    {
        super(object == null ? "" : object);
        m_object = object;
        m_sType = sType;
        m_data = data;
    }

    /** The object that changed. */
    public IObject getModelObject()
    {
        return m_object;
    }

    public String getType()
    {
        return m_sType;
    }

    public Object getData()
    {
        return m_data;
    }

    public String toString()
    {
        return m_sType + " " + (m_object == null ? "" : m_object.getID());
    }
}
