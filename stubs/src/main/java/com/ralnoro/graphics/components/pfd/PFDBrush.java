/*
 * Stand-in for the maker's process-flow diagram library: the brush that fills shapes.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Color;

/**
 * Fill colour and style of a shape. Styles: 0 none (hollow), 1 solid.
 */
public class PFDBrush
{
    public static final int STYLE_NONE = 0;
    public static final int STYLE_SOLID = 1;

    protected Color m_color = Color.white;
    protected int m_style = STYLE_SOLID;
    protected PFDPrimitive m_owner;

    public PFDBrush(PFDPrimitive owner)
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

    public void setStyle(int style)
    {
        m_style = style;
        changed();
    }

    /** Whether the brush fills at all. */
    public boolean isVisible()
    {
        return m_style != STYLE_NONE && m_color != null;
    }

    protected void changed()
    {
        if (m_owner != null)
            m_owner.changed("brush");
    }
}
