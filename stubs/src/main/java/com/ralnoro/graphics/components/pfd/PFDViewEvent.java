/*
 * Stand-in for the maker's process-flow diagram library: something a diagram view did.
 */
package com.ralnoro.graphics.components.pfd;

import java.util.EventObject;

/**
 * Tells view listeners that the view's transform (scale) changed, the selection changed, the
 * user moved primitives with the mouse, or the view was laid out.
 */
public class PFDViewEvent extends EventObject
{
    public static final int TRANSFORM_CHANGED = 0;
    public static final int SELECTION_CHANGED = 1;
    public static final int LOCATION_CHANGED = 2;
    public static final int LAYOUT_CHANGED = 3;

    protected int m_type;
    protected Object m_property;

    public PFDViewEvent(PFDView source, int type, Object property)
    {
        super(source);
        m_type = type;
        m_property = property;
    }

    public int getType()
    {
        return m_type;
    }

    /** The value the event carries (the new scale, the moved primitives), or null. */
    public Object getProperty()
    {
        return m_property;
    }
}
