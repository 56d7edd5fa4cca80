/*
 * Stand-in for the maker's process-flow diagram library: a node drawn as a box with its label
 * inside.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Dimension;
import java.awt.Point;

/**
 * A node whose body is a rectangle of the given size with the label centred inside it.
 */
public class PFDShapeNode extends PFDNode
{
    protected static final int INSET = 4;

    public PFDShapeNode(Point location, Dimension size, String text)
    {
        super(location.x, location.y, size.width, size.height);
        m_drawable = new PFDShape(PFDShape.RECTANGLE, m_x, m_y, m_width, m_height);
        addPart(m_drawable);
        if (text != null)
        {
            m_label = new PFDLabel(text);
            m_label.setWrapWidth(m_width - 2 * INSET);
            m_label.setClipHeight(m_height - 2 * INSET);
            addPart(m_label);
        }
        layoutParts();
    }

    protected void placeLabel()
    {
        if (m_label == null)
            return;
        m_label.m_x = m_x + (m_width - m_label.getWidth()) / 2;
        m_label.m_y = m_y + (m_height - m_label.getHeight()) / 2;
    }
}
