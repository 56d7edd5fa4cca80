package com.ralnoro.workspace;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button drawn without border or background until the mouse is over it, as on a tool bar. The
 * button listens to its own mouse events; subclasses override the mouse methods to change what
 * a press does.
 */
public class WsFlatButton extends JButton implements MouseListener
{
    public WsFlatButton()
    {
        super();
        init();
    }

    public WsFlatButton(Action action)
    {
        super(action);
        init();
    }

    public WsFlatButton(Icon icon)
    {
        super(icon);
        init();
    }

    public WsFlatButton(String text)
    {
        super(text);
        init();
    }

    private void init()
    {
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
        setMargin(new Insets(1, 1, 1, 1));
        addMouseListener(this);
    }

    public void mouseEntered(MouseEvent e)
    {
        if (isEnabled())
        {
            setBorderPainted(true);
            setContentAreaFilled(true);
        }
    }

    public void mouseExited(MouseEvent e)
    {
        setBorderPainted(isSelected());
        setContentAreaFilled(isSelected());
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /** A selected flat button keeps its border, so it shows as pressed in. */
    public void setSelected(boolean b)
    {
        super.setSelected(b);
        setBorderPainted(b || getModel().isRollover());
        setContentAreaFilled(b || getModel().isRollover());
    }
}
