/*
 * Stand-in for the maker's process-flow diagram library: the pen that outlines shapes and links.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Line colour, width and style of a shape or link. Styles: 0 none, 1 solid, 2 dashed, 3 dotted.
 */
public class PFDPen
{
    public static final int STYLE_NONE = 0;
    public static final int STYLE_SOLID = 1;
    public static final int STYLE_DASH = 2;
    public static final int STYLE_DOT = 3;

    protected Color m_color = Color.black;
    protected float m_lineWidth = 1.0f;
    protected int m_style = STYLE_SOLID;
    protected PFDPrimitive m_owner;

    public PFDPen(PFDPrimitive owner)
    {
        m_owner = owner;
    }

    public Color getColor()
    {
        return m_color;
    }

    public void setColor(Color color)
    {
        m_color = color;
        changed();
    }

    public float getLineWidth()
    {
        return m_lineWidth;
    }

    public void setLineWidth(float width)
    {
        m_lineWidth = width;
        changed();
    }

    public void setStyle(int style)
    {
        m_style = style;
        changed();
    }

    /** Whether anything is drawn with this pen. */
    public boolean isVisible()
    {
        return m_style != STYLE_NONE && m_color != null;
    }

    /** The stroke for the pen's width and style. */
    public Stroke getStroke()
    {
        return getStroke(m_lineWidth);
    }

    /** The stroke for the pen's style with another width. */
    public Stroke getStroke(float width)
    {
        switch (m_style)
        {
            case STYLE_DASH:
                return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                       new float[] {6f, 4f}, 0f);
            case STYLE_DOT:
                return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f,
                                       new float[] {1f, 3f}, 0f);
            default:
                return new BasicStroke(width);
        }
    }

    protected void changed()
    {
        if (m_owner != null)
            m_owner.changed("pen");
    }
}
