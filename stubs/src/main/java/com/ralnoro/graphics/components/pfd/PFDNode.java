/*
 * Stand-in for the maker's process-flow diagram library: a node made of a body, a label and
 * four compass ports.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A compound primitive: a body shape (the drawable), an optional label and the ports "north",
 * "south", "east" and "west" on the middles of the body's sides. The node's box is the body's
 * box; its extent also covers the label.
 */
public abstract class PFDNode extends PFDPrimitive
{
    public static final String[] PORT_NAMES = {"north", "east", "south", "west"};

    protected PFDShape m_drawable;
    protected PFDLabel m_label;
    protected Hashtable m_ports = new Hashtable();
    protected Vector m_primitives = new Vector();

    protected PFDNode(int x, int y, int width, int height)
    {
        super(x, y, width, height);
        for (int i = 0; i < PORT_NAMES.length; i++)
        {
            PFDPort port = new PFDPort(this, PORT_NAMES[i]);
            m_ports.put(PORT_NAMES[i], port);
            m_primitives.add(port);
        }
    }

    /** The body shape, whose pen and brush give the node's colours; null once emptied. */
    public PFDShape getDrawable()
    {
        return m_drawable;
    }

    /** The label, or null when the node has none. */
    public PFDLabel getLabel()
    {
        return m_label;
    }

    /** The port with the given name, or null. */
    public PFDPort getPort(String name)
    {
        return (PFDPort) m_ports.get(name);
    }

    /** Every link that starts or ends at one of the node's ports. */
    public Vector getLinks()
    {
        Vector links = new Vector();
        for (Enumeration e = m_ports.elements(); e.hasMoreElements();)
        {
            PFDPort port = (PFDPort) e.nextElement();
            links.addAll(port.m_fromLinks);
            links.addAll(port.m_toLinks);
        }
        return links;
    }

    protected void addPart(PFDPrimitive part)
    {
        part.m_parent = this;
        m_primitives.add(part);
    }

    /**
     * Drops every part (body, label, ports); the node then draws nothing. Links keep the ports
     * they hold.
     */
    public void removeAllPrimitives()
    {
        for (int i = 0; i < m_primitives.size(); i++)
            ((PFDPrimitive) m_primitives.get(i)).m_parent = null;
        m_primitives.clear();
        m_ports.clear();
        m_drawable = null;
        m_label = null;
        changed("primitives");
    }

    public void translate(int dx, int dy)
    {
        if (dx == 0 && dy == 0)
            return;
        m_x += dx;
        m_y += dy;
        for (int i = 0; i < m_primitives.size(); i++)
        {
            PFDPrimitive p = (PFDPrimitive) m_primitives.get(i);
            p.m_x += dx;
            p.m_y += dy;
        }
        changed("location");
    }

    /**
     * Places the body, label and ports from the node's box. Subclasses place their own parts.
     */
    public void layoutParts()
    {
        if (m_drawable != null)
        {
            m_drawable.m_x = m_x;
            m_drawable.m_y = m_y;
            m_drawable.m_width = m_width;
            m_drawable.m_height = m_height;
        }
        placePort("north", m_x + m_width / 2, m_y);
        placePort("south", m_x + m_width / 2, m_y + m_height);
        placePort("east", m_x + m_width, m_y + m_height / 2);
        placePort("west", m_x, m_y + m_height / 2);
        placeLabel();
    }

    private void placePort(String name, int x, int y)
    {
        PFDPort port = getPort(name);
        if (port != null)
            port.center(x, y);
    }

    /** Places the label relative to the body. */
    protected abstract void placeLabel();

    public Rectangle getExtent()
    {
        Rectangle r = getBBox();
        if (m_label != null && m_label.getText() != null && m_label.getText().length() > 0)
            r = r.union(m_label.getBBox());
        return r;
    }

    public boolean contains(int x, int y)
    {
        if (getBBox().contains(x, y))
            return true;
        return m_label != null && m_label.getBBox().contains(x, y);
    }

    public void paint(Graphics2D g)
    {
        Object[] parts = m_primitives.toArray();
        for (int i = 0; i < parts.length; i++)
        {
            PFDPrimitive p = (PFDPrimitive) parts[i];
            if (p.isVisible())
                p.paint(g);
        }
    }
}
