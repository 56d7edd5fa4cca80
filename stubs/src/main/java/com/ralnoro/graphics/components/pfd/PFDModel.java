/*
 * Stand-in for the maker's process-flow diagram library: the model that holds a diagram's
 * primitives.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The top-level primitives of a diagram (nodes and links) in drawing order, the flow direction,
 * and the listeners told of changes. Change updates can be switched off while many primitives
 * are added; switching them back on sends one bulk change.
 */
public class PFDModel
{
    public static final String RIGHT = "Right";
    public static final String DOWN = "Down";
    public static final String LEFT = "Left";
    public static final String UP = "Up";

    /** Space kept right of and below the primitives in {@link #getSize()}. */
    protected static final int MARGIN = 20;

    /** Port names in clockwise order, for turning links with the flow direction. */
    private static final String[] COMPASS = {"north", "east", "south", "west"};

    protected Vector m_primitives = new Vector();
    protected Vector m_listeners = new Vector();
    protected String m_flowDirection = RIGHT;
    protected int m_updatesDisabled = 0;
    protected boolean m_changePending = false;

    /** Appends a primitive; it is drawn above the ones before it. */
    public void addPrimitive(PFDPrimitive p)
    {
        addPrimitive(m_primitives.size(), p);
    }

    /** Inserts a primitive at the index of the drawing order. */
    public void addPrimitive(int index, PFDPrimitive p)
    {
        if (p == null || m_primitives.contains(p))
            return;
        m_primitives.add(Math.max(0, Math.min(index, m_primitives.size())), p);
        p.m_model = this;
        fireModelChanged(PFDModelEvent.PRIMITIVE_ADDED, p, null);
    }

    /** Takes a primitive out of the model. */
    public void removePrimitive(PFDPrimitive p)
    {
        if (p == null || !m_primitives.remove(p))
            return;
        if (p.m_model == this)
            p.m_model = null;
        fireModelChanged(PFDModelEvent.PRIMITIVE_REMOVED, p, null);
    }

    public int getNumPrimitives()
    {
        return m_primitives.size();
    }

    public PFDPrimitive getPrimitive(int i)
    {
        return (PFDPrimitive) m_primitives.get(i);
    }

    /** A snapshot of the primitives in drawing order. */
    public PFDPrimitive[] getPrimitives()
    {
        return (PFDPrimitive[]) m_primitives.toArray(new PFDPrimitive[0]);
    }

    /** Box around everything visible, in model coordinates; null for an empty model. */
    public Rectangle getBounds()
    {
        Rectangle r = null;
        PFDPrimitive[] prims = getPrimitives();
        for (int i = 0; i < prims.length; i++)
        {
            if (!prims[i].isVisible())
                continue;
            Rectangle e = prims[i].getExtent();
            if (e.width == 0 && e.height == 0)
                continue;
            r = r == null ? new Rectangle(e) : r.union(e);
        }
        return r;
    }

    /** Size of the diagram from the origin to the far edges of its primitives, plus a margin. */
    public Dimension getSize()
    {
        Rectangle r = getBounds();
        if (r == null)
            return new Dimension(MARGIN, MARGIN);
        return new Dimension(Math.max(MARGIN, r.x + r.width + MARGIN),
                             Math.max(MARGIN, r.y + r.height + MARGIN));
    }

    public String getFlowDirection()
    {
        return m_flowDirection;
    }

    /**
     * Sets the flow direction ("Right", "Down", "Left" or "Up"). On a change every link is
     * turned with the flow: its ends move to the ports that face the same way relative to the
     * new direction as they did to the old one (east to south when Right becomes Down).
     * Anything else than the four names is ignored.
     */
    public void setFlowDirection(String direction)
    {
        int to = directionIndex(direction);
        int from = directionIndex(m_flowDirection);
        if (to < 0 || to == from)
            return;
        int turn = (to - from + 4) % 4;
        PFDPrimitive[] prims = getPrimitives();
        for (int i = 0; i < prims.length; i++)
        {
            if (!(prims[i] instanceof PFDLink))
                continue;
            PFDLink link = (PFDLink) prims[i];
            PFDPort fromPort = turnPort(link.getFromPort(), turn);
            PFDPort toPort = turnPort(link.getToPort(), turn);
            if (fromPort != link.getFromPort())
                link.setFromPort(fromPort);
            if (toPort != link.getToPort())
                link.setToPort(toPort);
        }
        m_flowDirection = direction;
        fireModelChanged(PFDModelEvent.FLOW_DIRECTION_CHANGED, null, direction);
    }

    /** Index of the direction's outgoing side in COMPASS: Right east, Down south, ... */
    private static int directionIndex(String direction)
    {
        if (RIGHT.equals(direction))
            return 1;
        if (DOWN.equals(direction))
            return 2;
        if (LEFT.equals(direction))
            return 3;
        if (UP.equals(direction))
            return 0;
        return -1;
    }

    private static PFDPort turnPort(PFDPort port, int turn)
    {
        if (port == null || port.getNode() == null)
            return port;
        for (int i = 0; i < COMPASS.length; i++)
        {
            if (COMPASS[i].equals(port.getName()))
            {
                PFDPort turned = port.getNode().getPort(COMPASS[(i + turn) % 4]);
                return turned != null ? turned : port;
            }
        }
        return port;
    }

    /** Holds change events back until {@link #enableChangeUpdate()}. */
    public void disableChangeUpdate()
    {
        m_updatesDisabled++;
    }

    /** Switches change events back on; held-back changes are sent as one bulk change. */
    public void enableChangeUpdate()
    {
        if (m_updatesDisabled > 0)
            m_updatesDisabled--;
        if (m_updatesDisabled == 0 && m_changePending)
        {
            m_changePending = false;
            fireModelChanged(PFDModelEvent.MODEL_CHANGED, null, null);
        }
    }

    public void addPFDModelListener(PFDModelListener l)
    {
        if (!m_listeners.contains(l))
            m_listeners.add(l);
    }

    public void removePFDModelListener(PFDModelListener l)
    {
        m_listeners.remove(l);
    }

    /** Called by primitives when one of their properties changed. */
    protected void primitiveChanged(PFDPrimitive p, String property)
    {
        fireModelChanged(PFDModelEvent.PROPERTY_CHANGED, p, property);
    }

    /** Tells the listeners, or notes the change while updates are off. */
    protected void fireModelChanged(int type, PFDPrimitive p, Object property)
    {
        if (m_updatesDisabled > 0)
        {
            m_changePending = true;
            return;
        }
        Object[] listeners = m_listeners.toArray();
        PFDModelEvent ev = new PFDModelEvent(this, type, p, property);
        for (int i = 0; i < listeners.length; i++)
            ((PFDModelListener) listeners[i]).modelChanged(ev);
    }
}
