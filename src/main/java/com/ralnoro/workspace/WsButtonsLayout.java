package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

/**
 * Lays out buttons in a row or a column, all as wide as the widest and as high as the highest,
 * with a gap between them. The row or column is aligned in the container: a row to the left,
 * centre or right, a column to the top, centre or bottom (the {@link SwingConstants} values).
 */
public class WsButtonsLayout implements LayoutManager
{
    /** Buttons side by side. */
    public static final int HORIZONTAL = 0;
    /** Buttons one above the other. */
    public static final int VERTICAL = 1;

    /** Space between two buttons. */
    protected int m_iGap = 5;
    protected int m_iOrientation;
    protected int m_iAlignment;

    /** A row of buttons aligned to the right. */
    public WsButtonsLayout()
    {
        this(HORIZONTAL, SwingConstants.RIGHT);
    }

    /**
     * @param iOrientation {@link #HORIZONTAL} or {@link #VERTICAL}
     * @param iAlignment a {@link SwingConstants} alignment: CENTER, LEFT, RIGHT, TOP or BOTTOM
     */
    public WsButtonsLayout(int iOrientation, int iAlignment)
    {
        m_iOrientation = iOrientation;
        m_iAlignment = iAlignment;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    private Dimension cellSize(Container parent)
    {
        int w = 0;
        int h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            w = Math.max(w, d.width);
            h = Math.max(h, d.height);
        }
        return new Dimension(w, h);
    }

    private int visibleCount(Container parent)
    {
        int n = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            if (parent.getComponent(i).isVisible())
                n++;
        }
        return n;
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Dimension cell = cellSize(parent);
        int n = visibleCount(parent);
        Insets in = parent.getInsets();
        int gaps = n > 1 ? (n - 1) * m_iGap : 0;
        if (m_iOrientation == VERTICAL)
            return new Dimension(cell.width + in.left + in.right, n * cell.height + gaps + in.top + in.bottom);
        return new Dimension(n * cell.width + gaps + in.left + in.right, cell.height + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Dimension cell = cellSize(parent);
        Dimension pref = preferredLayoutSize(parent);
        Insets in = parent.getInsets();
        int x = in.left;
        int y = in.top;
        if (m_iOrientation == VERTICAL)
        {
            int free = parent.getHeight() - pref.height;
            if (m_iAlignment == SwingConstants.CENTER)
                y += Math.max(0, free / 2);
            else if (m_iAlignment == SwingConstants.BOTTOM || m_iAlignment == SwingConstants.RIGHT)
                y += Math.max(0, free);
        }
        else
        {
            int free = parent.getWidth() - pref.width;
            boolean ltr = parent.getComponentOrientation().isLeftToRight();
            int align = m_iAlignment;
            if (align == SwingConstants.LEADING)
                align = ltr ? SwingConstants.LEFT : SwingConstants.RIGHT;
            else if (align == SwingConstants.TRAILING)
                align = ltr ? SwingConstants.RIGHT : SwingConstants.LEFT;
            if (align == SwingConstants.CENTER)
                x += Math.max(0, free / 2);
            else if (align == SwingConstants.RIGHT)
                x += Math.max(0, free);
        }
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
                continue;
            c.setBounds(x, y, cell.width, cell.height);
            if (m_iOrientation == VERTICAL)
                y += cell.height + m_iGap;
            else
                x += cell.width + m_iGap;
        }
    }
}
