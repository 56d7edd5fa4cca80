/*
 * Stand-in for the maker's process-flow diagram library: a filled and outlined shape.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle, rounded rectangle or ellipse drawn with a pen and a brush; the body of a node.
 */
public class PFDShape extends PFDPrimitive
{
    public static final int RECTANGLE = 0;
    public static final int ROUND_RECTANGLE = 1;
    public static final int ELLIPSE = 2;

    protected int m_kind;
    protected PFDPen m_pen;
    protected PFDBrush m_brush;

    public PFDShape(int kind, int x, int y, int width, int height)
    {
        super(x, y, width, height);
        m_kind = kind;
        m_pen = new PFDPen(this);
        m_brush = new PFDBrush(this);
    }

    public PFDPen getPen()
    {
        return m_pen;
    }

    public PFDBrush getBrush()
    {
        return m_brush;
    }

    /** The outline as a Java2D shape in model coordinates. */
    public Shape getShape()
    {
        switch (m_kind)
        {
            case ROUND_RECTANGLE:
                return new RoundRectangle2D.Float(m_x, m_y, m_width, m_height, 10, 10);
            case ELLIPSE:
                return new Ellipse2D.Float(m_x, m_y, m_width, m_height);
            default:
                return new Rectangle2D.Float(m_x, m_y, m_width, m_height);
        }
    }

    public void paint(Graphics2D g)
    {
        Shape s = getShape();
        if (m_brush.isVisible())
        {
            g.setColor(m_brush.getColor());
            g.fill(s);
        }
        if (m_pen.isVisible())
        {
            g.setColor(m_pen.getColor());
            g.setStroke(m_pen.getStroke());
            g.draw(s);
        }
    }
}
