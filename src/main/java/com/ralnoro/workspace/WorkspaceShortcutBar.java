package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The shortcut bar at the left of the main window: a column of buttons with an icon above a
 * label. Choosing the n-th item calls {@link #onItemSelected(int)} with n (counted from 0 in
 * the order the items were added).
 */
public abstract class WorkspaceShortcutBar extends JPanel
{
    private final JPanel m_items = new JPanel();

    private final boolean m_bSmallIcons;

    private int m_iItemCount;

    /**
     * Creates an empty shortcut bar.
     * @param header the title shown above the items
     * @param bSmallIcons true for icons beside the labels, false for icons above them
     */
    public WorkspaceShortcutBar(String header, boolean bSmallIcons)
    {
        super(new BorderLayout());
        m_bSmallIcons = bSmallIcons;
        JLabel title = new JLabel(header == null ? "" : header, SwingConstants.CENTER);
        title.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add(title, BorderLayout.NORTH);
        m_items.setLayout(new BoxLayout(m_items, BoxLayout.Y_AXIS));
        m_items.setBackground(Color.gray);
        JScrollPane scroll = new JScrollPane(m_items, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(null);
        add(scroll, BorderLayout.CENTER);
        setPreferredSize(new Dimension(96, 400));
    }

    /**
     * Adds an item whose label is a key of the bundle of the bar's class.
     * @param icon the icon
     * @param key the bundle key of the label
     */
    public void addItem(ImageIcon icon, String key)
    {
        addItem(WAdminResource.getBundle(getClass()).getString(key), icon);
    }

    /**
     * Adds an item.
     * @param label the label
     * @param icon the icon
     */
    public void addItem(String label, ImageIcon icon)
    {
        final int index = m_iItemCount++;
        JButton button = new JButton(label, icon);
        if (!m_bSmallIcons)
        {
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        button.setAlignmentX(CENTER_ALIGNMENT);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setForeground(Color.white);
        button.setFocusPainted(false);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onItemSelected(index);
            }
        });
        m_items.add(button);
        m_items.add(Box.createVerticalStrut(6));
        m_items.revalidate();
    }

    /**
     * Returns the number of items.
     * @return the count
     */
    public int getItemCount()
    {
        return m_iItemCount;
    }

    /**
     * Carries out the item the user chose.
     * @param index the item's position, from 0
     */
    public abstract void onItemSelected(int index);
}
