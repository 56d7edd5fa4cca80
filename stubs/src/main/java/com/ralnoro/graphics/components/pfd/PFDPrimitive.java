/*
 * Stand-in for the maker's process-flow diagram library: a small Swing diagram component with
 * nodes, ports, links, selection, layered layout, zoom and printing.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base of everything drawn in a diagram: a bounding box, visibility, selectability and
 * draggability flags, and a parent (for the parts of a node) or a model (for top-level
 * primitives).
 */
public abstract class PFDPrimitive
{
    protected int m_x;
    protected int m_y;
    protected int m_width;
    protected int m_height;

    protected PFDPrimitive m_parent = null;
    protected PFDModel m_model = null;

    protected boolean m_selectable = true;
    protected boolean m_draggable = true;
    protected boolean m_visible = true;

    protected PFDPrimitive()
    {
    }

    protected PFDPrimitive(int x, int y, int width, int height)
    {
        m_x = x;
        m_y = y;
        m_width = width;
        m_height = height;
    }

    /** Left edge in model coordinates. */
    public int getX()
    {
        return m_x;
    }

    /** Top edge in model coordinates. */
    public int getY()
    {
        return m_y;
    }

    public int getWidth()
    {
        return m_width;
    }

    public int getHeight()
    {
        return m_height;
    }

    public Point getLocation()
    {
        return new Point(getX(), getY());
    }

    /**
     * Moves the primitive so its top-left corner lands on the point.
     */
    public void setLocation(int x, int y)
    {
        translate(x - getX(), y - getY());
    }

    public void setLocation(Point p)
    {
        setLocation(p.x, p.y);
    }

    /**
     * Moves the primitive by the given offset.
     */
    public void translate(int dx, int dy)
    {
        if (dx == 0 && dy == 0)
            return;
        m_x += dx;
        m_y += dy;
        changed("location");
    }

    /** The bounding box in model coordinates. */
    public Rectangle getBBox()
    {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Box covering everything the primitive draws; the bounding box unless a subclass adds
     * parts outside it.
     */
    public Rectangle getExtent()
    {
        return getBBox();
    }

    /** Whether the model point lies on this primitive. */
    public boolean contains(int x, int y)
    {
        return getBBox().contains(x, y);
    }

    public boolean isVisible()
    {
        return m_visible;
    }

    public void setVisible(boolean visible)
    {
        m_visible = visible;
        changed("visible");
    }

    public boolean isSelectable()
    {
        return m_selectable;
    }

    public void setSelectable(boolean selectable)
    {
        m_selectable = selectable;
    }

    public boolean isDraggable()
    {
        return m_draggable;
    }

    public void setDraggable(boolean draggable)
    {
        m_draggable = draggable;
    }

    /** The model this primitive (or its top-level owner) belongs to, or null. */
    public PFDModel getModel()
    {
        if (m_model != null)
            return m_model;
        return m_parent != null ? m_parent.getModel() : null;
    }

    /**
     * Draws the primitive in model coordinates.
     */
    public abstract void paint(Graphics2D g);

    /**
     * Reports a change of the named property to the owning model, which tells its listeners.
     */
    protected void changed(String property)
    {
        PFDModel model = getModel();
        if (model != null)
            model.primitiveChanged(this, property);
    }
}
