package com.ralnoro.workspace.visuals.pfd;

import java.util.EventObject;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;

/**
 * The selection of a diagram changed: carries the primitives selected after the change.
 */
public class WsPFDSelectionEvent extends EventObject
{
    private final PFDPrimitive[] m_aPrimitives;

    /**
     * @param source the selection model (or panel) that changed
     * @param aPrimitives the primitives selected now, in the order they were selected
     */
    public WsPFDSelectionEvent(Object source, PFDPrimitive[] aPrimitives)
    {
        super(source);
        m_aPrimitives = aPrimitives == null ? new PFDPrimitive[0] : aPrimitives;
    }

    /** @return the primitives selected now */
    public PFDPrimitive[] getPrimitives()
    {
        return m_aPrimitives.clone();
    }

    /** @return the most recently selected primitive, or null when nothing is selected */
    public PFDPrimitive getLastPrimitive()
    {
        return m_aPrimitives.length == 0 ? null : m_aPrimitives[m_aPrimitives.length - 1];
    }
}
