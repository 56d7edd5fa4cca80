/*
 * Combines several icons into one Swing icon laid out left to right. addIcon appends to a list,
 * getIconWidth sums the widths plus one gap between each pair of neighbours, and getIconHeight
 * takes the tallest height. paintIcon walks the same list, advancing x by each icon's width plus
 * the gap and centring each icon within that height.
 */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Icon made of several icons painted side by side with a gap between them, each centred
 * vertically.
 */
public class WsCompoundIcon implements Icon
{
    protected List m_icons = new ArrayList();
    protected int m_iGap = 0;

    public WsCompoundIcon()
    {
    }

    /** Adds an icon at the right; null adds nothing. */
    public void addIcon(Icon icon)
    {
        if (icon != null)
            m_icons.add(icon);
    }

    public int getIconCount()
    {
        return m_icons.size();
    }

    public Icon getIcon(int index)
    {
        return (Icon) m_icons.get(index);
    }

    public void setIconGap(int iGap)
    {
        m_iGap = iGap;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // With heights 16 and 10, the shorter icon is drawn at y + 3; integer division rounds an
        // odd difference down.
        int h = getIconHeight();
        for (int i = 0; i < m_icons.size(); i++)
        {
            Icon icon = getIcon(i);
            icon.paintIcon(c, g, x, y + (h - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + m_iGap;
        }
    }

    public int getIconWidth()
    {
        int w = 0;
        for (int i = 0; i < m_icons.size(); i++)
            w += getIcon(i).getIconWidth();
        if (m_icons.size() > 1)
            w += (m_icons.size() - 1) * m_iGap;
        return w;
    }

    public int getIconHeight()
    {
        int h = 0;
        for (int i = 0; i < m_icons.size(); i++)
            h = Math.max(h, getIcon(i).getIconHeight());
        return h;
    }
}
