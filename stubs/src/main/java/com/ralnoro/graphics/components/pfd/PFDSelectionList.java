/*
 * Stand-in for the maker's process-flow diagram library: the selected primitives of a view.
 */
package com.ralnoro.graphics.components.pfd;

import java.util.Vector;

/**
 * The primitives selected in a view, in the order they were selected.
 */
public class PFDSelectionList
{
    protected Vector m_primitives = new Vector();

    public int getNumPrimitives()
    {
        return m_primitives.size();
    }

    /** The most recently selected primitive, or null. */
    public PFDPrimitive getLastPrimitive()
    {
        return m_primitives.isEmpty() ? null : (PFDPrimitive) m_primitives.lastElement();
    }

    public PFDPrimitive[] getPrimitives()
    {
        return (PFDPrimitive[]) m_primitives.toArray(new PFDPrimitive[0]);
    }

    public boolean contains(PFDPrimitive p)
    {
        return m_primitives.contains(p);
    }

    public void add(PFDPrimitive p)
    {
        if (!m_primitives.contains(p))
            m_primitives.add(p);
    }

    public void remove(PFDPrimitive p)
    {
        m_primitives.remove(p);
    }

    public void clear()
    {
        m_primitives.clear();
    }
}
