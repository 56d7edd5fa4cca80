/*
 * Stand-in for the maker's process-flow diagram library: an image drawn inside a node.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Graphics2D;

import javax.swing.ImageIcon;

/**
 * The icon of an icon node, drawn at its natural size, centred in its box.
 */
public class PFDImage extends PFDPrimitive
{
    protected ImageIcon m_icon;

    public PFDImage(ImageIcon icon, int x, int y, int width, int height)
    {
        super(x, y, width, height);
        m_icon = icon;
    }

    public void setImageIcon(ImageIcon icon)
    {
        m_icon = icon;
        changed("icon");
    }

    public void paint(Graphics2D g)
    {
        if (m_icon == null || m_icon.getImage() == null || m_icon.getIconWidth() <= 0)
            return;
        int w = Math.min(m_icon.getIconWidth(), m_width);
        int h = Math.min(m_icon.getIconHeight(), m_height);
        int x = m_x + (m_width - w) / 2;
        int y = m_y + (m_height - h) / 2;
        g.drawImage(m_icon.getImage(), x, y, w, h, null);
    }
}
