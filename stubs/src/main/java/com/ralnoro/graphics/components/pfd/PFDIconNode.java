/*
 * Stand-in for the maker's process-flow diagram library: a node showing an icon in a box.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * A node whose body is a rounded box holding an icon, with its label outside the box on the
 * side the gravity names (SwingConstants compass values: 1 north, 2 north-east, 3 east,
 * 4 south-east, 5 south, 6 south-west, 7 west, 8 north-west; 0 centre puts it below).
 */
public class PFDIconNode extends PFDNode
{
    protected static final int LABEL_GAP = 3;
    protected static final int LABEL_WRAP = 110;

    protected PFDImage m_icon;
    protected int m_gravity;

    public PFDIconNode(Point location, Dimension size, int gravity, ImageIcon icon, String text)
    {
        super(location.x, location.y, size.width, size.height);
        m_gravity = gravity;
        m_drawable = new PFDShape(PFDShape.ROUND_RECTANGLE, m_x, m_y, m_width, m_height);
        addPart(m_drawable);
        m_icon = new PFDImage(icon, m_x, m_y, m_width, m_height);
        addPart(m_icon);
        if (text != null)
        {
            m_label = new PFDLabel(text);
            m_label.setWrapWidth(LABEL_WRAP);
            addPart(m_label);
        }
        layoutParts();
    }

    /** The icon part; its box is the node's body. */
    public PFDImage getIcon()
    {
        return m_icon;
    }

    public void layoutParts()
    {
        if (m_icon != null)
        {
            m_icon.m_x = m_x;
            m_icon.m_y = m_y;
            m_icon.m_width = m_width;
            m_icon.m_height = m_height;
        }
        super.layoutParts();
    }

    protected void placeLabel()
    {
        if (m_label == null)
            return;
        int lw = m_label.getWidth();
        int lh = m_label.getHeight();
        int cx = m_x + m_width / 2;
        int cy = m_y + m_height / 2;
        int x;
        int y;
        switch (m_gravity)
        {
            case SwingConstants.NORTH:
                x = cx - lw / 2;
                y = m_y - LABEL_GAP - lh;
                break;
            case SwingConstants.NORTH_EAST:
                x = m_x + m_width + LABEL_GAP;
                y = m_y;
                break;
            case SwingConstants.EAST:
                x = m_x + m_width + LABEL_GAP;
                y = cy - lh / 2;
                break;
            case SwingConstants.SOUTH_EAST:
                x = m_x + m_width + LABEL_GAP;
                y = m_y + m_height - lh;
                break;
            case SwingConstants.SOUTH_WEST:
                x = m_x;
                y = m_y + m_height + LABEL_GAP;
                break;
            case SwingConstants.WEST:
                x = m_x - LABEL_GAP - lw;
                y = cy - lh / 2;
                break;
            case SwingConstants.NORTH_WEST:
                x = m_x - LABEL_GAP - lw;
                y = m_y;
                break;
            default:
                x = cx - lw / 2;
                y = m_y + m_height + LABEL_GAP;
                break;
        }
        m_label.m_x = x;
        m_label.m_y = y;
    }
}
