/*
 * Stand-in for the maker's process-flow diagram library: a connection point on a node.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

/**
 * A named connection point on the edge of a node ("north", "south", "east", "west"). Links
 * leave a port as "from" links and arrive as "to" links; a link first runs straight out of the
 * port for the end segment length before it bends.
 */
public class PFDPort extends PFDPrimitive
{
    protected static final int SIZE = 4;

    protected String m_name;
    protected PFDNode m_node;
    protected Vector m_toLinks = new Vector();
    protected Vector m_fromLinks = new Vector();
    protected int m_endSegmentLength = 10;

    public PFDPort(PFDNode node, String name)
    {
        super(0, 0, SIZE, SIZE);
        m_node = node;
        m_name = name;
        m_parent = node;
    }

    public String getName()
    {
        return m_name;
    }

    /** The node this port belongs to. */
    public PFDNode getNode()
    {
        return m_node;
    }

    /** A copy of the links that end at this port. */
    public Vector getToLinks()
    {
        return new Vector(m_toLinks);
    }

    /** A copy of the links that start at this port. */
    public Vector getFromLinks()
    {
        return new Vector(m_fromLinks);
    }

    public int getEndSegmentLength()
    {
        return m_endSegmentLength;
    }

    public void setEndSegmentLength(int length)
    {
        m_endSegmentLength = length;
    }

    /** The point where links attach, in model coordinates. */
    public Point getAttachPoint()
    {
        return new Point(m_x + SIZE / 2, m_y + SIZE / 2);
    }

    /** The unit direction in which links leave this port, from its compass name. */
    public Point getDirection()
    {
        if ("east".equals(m_name))
            return new Point(1, 0);
        if ("west".equals(m_name))
            return new Point(-1, 0);
        if ("north".equals(m_name))
            return new Point(0, -1);
        if ("south".equals(m_name))
            return new Point(0, 1);
        return new Point(0, 0);
    }

    /** Places the port so its centre is on the given point. */
    protected void center(int x, int y)
    {
        m_x = x - SIZE / 2;
        m_y = y - SIZE / 2;
    }

    void addToLink(PFDLink link)
    {
        if (!m_toLinks.contains(link))
            m_toLinks.add(link);
    }

    void removeToLink(PFDLink link)
    {
        m_toLinks.remove(link);
    }

    void addFromLink(PFDLink link)
    {
        if (!m_fromLinks.contains(link))
            m_fromLinks.add(link);
    }

    void removeFromLink(PFDLink link)
    {
        m_fromLinks.remove(link);
    }

    /** Ports are not drawn; links show where they are. */
    public void paint(Graphics2D g)
    {
    }
}
