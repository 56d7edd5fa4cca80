/*
 * Stand-in for the maker's process-flow diagram library: a bird's-eye view of a diagram.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Shows the whole model of a view scaled into this component, with a frame around the part the
 * view shows. Clicking or dragging in the overview scrolls the view there.
 */
public class PFDOverview extends JComponent
{
    protected static final Color FRAME_COLOR = new Color(204, 0, 0);

    /** The model of the watched view. */
    protected PFDModel model;
    /** The watched view. */
    protected PFDView view;

    private JViewport m_viewport = null;

    private final PFDModelListener m_modelListener = new PFDModelListener() {
        public void modelChanged(PFDModelEvent ev)
        {
            repaint();
        }
    };

    private final PFDViewListener m_viewListener = new PFDViewListener() {
        public void viewChanged(PFDViewEvent ev)
        {
            repaint();
        }
    };

    private final ChangeListener m_scrollListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e)
        {
            repaint();
        }
    };

    public PFDOverview(PFDView view)
    {
        this.view = view;
        this.model = view.getModel();
        setOpaque(true);
        setBackground(view.getBackground());
        MouseInputAdapter mouse = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e)
            {
                scrollViewTo(e.getPoint());
            }

            public void mouseDragged(MouseEvent e)
            {
                scrollViewTo(e.getPoint());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public void addNotify()
    {
        super.addNotify();
        model.addPFDModelListener(m_modelListener);
        view.addPFDViewListener(m_viewListener);
        m_viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, view);
        if (m_viewport != null)
            m_viewport.addChangeListener(m_scrollListener);
    }

    public void removeNotify()
    {
        model.removePFDModelListener(m_modelListener);
        view.removePFDViewListener(m_viewListener);
        if (m_viewport != null)
            m_viewport.removeChangeListener(m_scrollListener);
        m_viewport = null;
        super.removeNotify();
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        return new Dimension(200, 150);
    }

    /** The scale at which the whole model fits this component. */
    protected double getOverviewScale()
    {
        Dimension size = model.getSize();
        if (getWidth() <= 0 || getHeight() <= 0)
            return 1.0;
        return Math.min((double) getWidth() / size.width, (double) getHeight() / size.height);
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            double s = getOverviewScale();
            Graphics2D gm = (Graphics2D) g2.create();
            gm.scale(s, s);
            view.paintDiagram(gm, false);
            gm.dispose();

            Rectangle visible = view.getVisibleRect();
            double vs = view.getViewScale();
            if (visible.width > 0 && visible.height > 0 && vs > 0)
            {
                g2.setColor(FRAME_COLOR);
                g2.setStroke(new BasicStroke(2f));
                g2.drawRect((int) (visible.x / vs * s), (int) (visible.y / vs * s),
                            (int) (visible.width / vs * s), (int) (visible.height / vs * s));
            }
        }
        finally
        {
            g2.dispose();
        }
    }

    /** Scrolls the view so the model point under p is in the middle of what it shows. */
    protected void scrollViewTo(Point p)
    {
        JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, view);
        if (viewport == null)
            return;
        double s = getOverviewScale();
        double vs = view.getViewScale();
        Dimension extent = viewport.getExtentSize();
        Dimension full = view.getSize();
        int x = (int) (p.x / s * vs) - extent.width / 2;
        int y = (int) (p.y / s * vs) - extent.height / 2;
        x = Math.max(0, Math.min(x, full.width - extent.width));
        y = Math.max(0, Math.min(y, full.height - extent.height));
        viewport.setViewPosition(new Point(x, y));
        repaint();
    }
}
