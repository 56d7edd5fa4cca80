/*
 * Stand-in for the maker's process-flow diagram library: a change in a diagram model.
 */
package com.ralnoro.graphics.components.pfd;

import java.util.EventObject;

/**
 * Tells model listeners what changed: a primitive added or removed, a bulk change after updates
 * were switched back on, a property of a primitive (the property is its name), or the flow
 * direction (the property is the new direction).
 */
public class PFDModelEvent extends EventObject
{
    public static final int PRIMITIVE_ADDED = 1;
    public static final int PRIMITIVE_REMOVED = 2;
    public static final int MODEL_CHANGED = 3;
    public static final int PROPERTY_CHANGED = 7;
    public static final int FLOW_DIRECTION_CHANGED = 1001;

    protected int m_type;
    protected PFDPrimitive m_primitive;
    protected Object m_property;

    public PFDModelEvent(PFDModel source, int type, PFDPrimitive primitive, Object property)
    {
        super(source);
        m_type = type;
        m_primitive = primitive;
        m_property = property;
    }

    public int getType()
    {
        return m_type;
    }

    /** The primitive concerned, or null. */
    public PFDPrimitive getPrimitive()
    {
        return m_primitive;
    }

    /** The property name or value the event carries, or null. */
    public Object getProperty()
    {
        return m_property;
    }
}
