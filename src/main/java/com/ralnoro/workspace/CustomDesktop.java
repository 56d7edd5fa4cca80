package com.ralnoro.workspace;

import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The desktop of the main window that holds the internal frames (object views and editors),
 * with cascading, tiling and closing of all frames.
 */
public class CustomDesktop extends JDesktopPane
{
    /** Offset between cascaded frames. */
    protected static final int CASCADE_OFFSET = 24;

    private int m_iNextCascade;

    /**
     * Creates an empty desktop.
     */
    public CustomDesktop()
    {
        super();
        setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
    }

    /**
     * Adds a frame below and to the right of the last one added, fits it into the desktop,
     * shows and selects it.
     * @param frame the frame
     */
    public void addCascaded(JInternalFrame frame)
    {
        if (frame.getParent() != this)
            add(frame);
        Dimension size = getSize();
        if (m_iNextCascade * CASCADE_OFFSET + 100 > Math.min(size.width, size.height))
            m_iNextCascade = 0;
        frame.setLocation(m_iNextCascade * CASCADE_OFFSET, m_iNextCascade * CASCADE_OFFSET);
        m_iNextCascade++;
        checkFrameSize(frame);
        frame.setVisible(true);
        select(frame);
    }

    /**
     * Makes a frame no larger than the desktop and moves it inside it.
     * @param frame the frame
     */
    public void checkFrameSize(JInternalFrame frame)
    {
        Dimension desk = getSize();
        if (desk.width <= 0 || desk.height <= 0)
            return;
        int width = Math.min(frame.getWidth() > 0 ? frame.getWidth() : frame.getPreferredSize().width, desk.width);
        int height = Math.min(frame.getHeight() > 0 ? frame.getHeight() : frame.getPreferredSize().height, desk.height);
        int x = Math.max(0, Math.min(frame.getX(), desk.width - width));
        int y = Math.max(0, Math.min(frame.getY(), desk.height - height));
        frame.setBounds(x, y, width, height);
    }

    /**
     * Cascades the frames that are not iconified from the top left corner.
     */
    public void cascade()
    {
        JInternalFrame[] frames = openFrames();
        Dimension desk = getSize();
        int width = desk.width * 3 / 4;
        int height = desk.height * 3 / 4;
        for (int i = 0; i < frames.length; i++)
        {
            int offset = (i * CASCADE_OFFSET) % Math.max(CASCADE_OFFSET, Math.min(desk.width - width, desk.height - height) + 1);
            frames[i].setBounds(offset, offset, width, height);
            frames[i].toFront();
        }
        m_iNextCascade = frames.length;
    }

    /**
     * Arranges the frames that are not iconified one above the other, full width.
     */
    public void tileHorizontal()
    {
        JInternalFrame[] frames = openFrames();
        if (frames.length == 0)
            return;
        Dimension desk = getSize();
        int height = desk.height / frames.length;
        for (int i = 0; i < frames.length; i++)
            frames[i].setBounds(0, i * height, desk.width, height);
    }

    /**
     * Arranges the frames that are not iconified side by side, full height.
     */
    public void tileVertical()
    {
        JInternalFrame[] frames = openFrames();
        if (frames.length == 0)
            return;
        Dimension desk = getSize();
        int width = desk.width / frames.length;
        for (int i = 0; i < frames.length; i++)
            frames[i].setBounds(i * width, 0, width, desk.height);
    }

    /**
     * Closes every frame; a frame may refuse.
     * @throws PropertyVetoException when a frame refuses to close
     */
    public void closeAll() throws PropertyVetoException
    {
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++)
            frames[i].setClosed(true);
        m_iNextCascade = 0;
    }

    /**
     * Closes the selected frame unless it refuses.
     */
    public void closeSelectedFrame()
    {
        JInternalFrame frame = getSelectedFrame();
        if (frame == null)
            return;
        try
        {
            frame.setClosed(true);
        }
        catch (PropertyVetoException e)
        {
            // the frame keeps itself open
        }
    }

    private void select(JInternalFrame frame)
    {
        try
        {
            frame.setSelected(true);
        }
        catch (PropertyVetoException e)
        {
            // the frame refuses the selection
        }
    }

    private JInternalFrame[] openFrames()
    {
        JInternalFrame[] all = getAllFrames();
        java.util.List list = new java.util.ArrayList();
        for (int i = all.length - 1; i >= 0; i--)
        {
            if (!all[i].isIcon() && all[i].isVisible())
            {
                try
                {
                    all[i].setMaximum(false);
                }
                catch (PropertyVetoException e)
                {
                    continue;
                }
                list.add(all[i]);
            }
        }
        return (JInternalFrame[]) list.toArray(new JInternalFrame[list.size()]);
    }
}
