/*
 * Stand-in for the maker's process-flow diagram library: the Swing component that shows a
 * diagram model.
 */
package com.ralnoro.graphics.components.pfd;

import com.ralnoro.graphics.components.util.layout.LayeredLayoutStrategy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Draws a {@link PFDModel} at a scale (or scaled to fit its viewport), lets the user select
 * primitives with the mouse (click, Ctrl/Shift-click, rubber band) and drag nodes, lays the
 * model out with a {@link LayeredLayoutStrategy}, and prints it. View listeners hear of scale
 * changes, selection changes, moves and layouts ({@link PFDViewEvent}).
 */
public class PFDView extends JComponent implements Printable
{
    /** Print mode: the whole diagram scaled onto one page. */
    public static final int PRINT_FIT_TO_PAGE = 0;
    /** Print mode: the diagram at the view's scale, spread over as many pages as it needs. */
    public static final int PRINT_ACTUAL_SIZE = 1;

    protected static final Color SELECTION_COLOR = new Color(0, 102, 204);
    protected static final int DRAG_THRESHOLD = 3;

    protected PFDModel m_model;
    protected PFDSelectionList m_selection = new PFDSelectionList();
    protected Vector m_viewListeners = new Vector();
    protected LayeredLayoutStrategy m_layout = null;

    protected double m_scale = 1.0;
    /** Whether the diagram is drawn scaled to fit the space it has. */
    protected boolean scaleToFit = false;

    protected boolean m_keyboardEnabled = true;
    protected boolean m_popupMenuEnabled = true;
    protected boolean m_holdDisplay = false;

    protected PageFormat m_pageFormat = null;
    protected int m_printMode = PRINT_FIT_TO_PAGE;

    // mouse state
    private Point m_pressPoint = null;
    private Point m_lastModelPoint = null;
    private boolean m_dragging = false;
    private boolean m_moved = false;
    private Rectangle m_band = null;

    private final PFDModelListener m_modelListener = new PFDModelListener() {
        public void modelChanged(PFDModelEvent ev)
        {
            if (ev.getType() == PFDModelEvent.PRIMITIVE_REMOVED && ev.getPrimitive() != null)
                m_selection.remove(ev.getPrimitive());
            if (!m_holdDisplay)
            {
                revalidate();
                repaint();
            }
        }
    };

    /** A view of a new, empty model. */
    public PFDView()
    {
        this(new PFDModel());
    }

    /** A view of the given model. */
    public PFDView(PFDModel model)
    {
        setModel(model);
        setBackground(Color.white);
        setFocusable(true);
        MouseHandler mouse = new MouseHandler();
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyHandler());
    }

    public PFDModel getModel()
    {
        return m_model;
    }

    /** Shows another model; the selection is cleared. */
    public void setModel(PFDModel model)
    {
        if (m_model != null)
            m_model.removePFDModelListener(m_modelListener);
        m_model = model == null ? new PFDModel() : model;
        m_model.addPFDModelListener(m_modelListener);
        m_selection.clear();
        revalidate();
        repaint();
    }

    // ------------------------------------------------------------------ scale

    public double getScale()
    {
        return m_scale;
    }

    /** Sets the drawing scale (1.0 is actual size). */
    public void setScale(double scale)
    {
        if (scale <= 0)
            return;
        m_scale = scale;
        revalidate();
        repaint();
        fireViewChanged(PFDViewEvent.TRANSFORM_CHANGED, Double.valueOf(scale));
    }

    public boolean isScaleToFit()
    {
        return scaleToFit;
    }

    /** Switches scaling to fit the available space on or off. */
    public void setScaleToFit(boolean fit)
    {
        scaleToFit = fit;
        revalidate();
        repaint();
        fireViewChanged(PFDViewEvent.TRANSFORM_CHANGED, Double.valueOf(getViewScale()));
    }

    /** The scale at which the whole diagram fits the viewport (or this component). */
    public double getFitScale()
    {
        Dimension avail = getAvailableSize();
        Dimension size = m_model.getSize();
        if (avail.width <= 0 || avail.height <= 0 || size.width <= 0 || size.height <= 0)
            return 1.0;
        return Math.min((double) avail.width / size.width, (double) avail.height / size.height);
    }

    /** The scale the diagram is drawn at now. */
    public double getViewScale()
    {
        return scaleToFit ? getFitScale() : m_scale;
    }

    protected Dimension getAvailableSize()
    {
        if (getParent() instanceof JViewport)
            return ((JViewport) getParent()).getExtentSize();
        return getSize();
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        Dimension size = m_model.getSize();
        double s = getViewScale();
        return new Dimension((int) Math.ceil(size.width * s), (int) Math.ceil(size.height * s));
    }

    /** Converts a point of this component to model coordinates. */
    public Point viewToModel(int x, int y)
    {
        double s = getViewScale();
        return new Point((int) Math.floor(x / s), (int) Math.floor(y / s));
    }

    // ------------------------------------------------------------------ primitives

    /**
     * The top-most visible primitive of the model under the point (component coordinates), or
     * null.
     */
    public PFDPrimitive pickPrimitive(int x, int y)
    {
        Point m = viewToModel(x, y);
        PFDPrimitive[] prims = m_model.getPrimitives();
        for (int i = prims.length - 1; i >= 0; i--)
        {
            if (prims[i].isVisible() && prims[i].contains(m.x, m.y))
                return prims[i];
        }
        return null;
    }

    public PFDSelectionList getSelectionList()
    {
        return m_selection;
    }

    public PFDPrimitive[] getSelectedPrimitives()
    {
        return m_selection.getPrimitives();
    }

    /** Deselects everything. */
    public void clearSelections()
    {
        boolean had = m_selection.getNumPrimitives() > 0;
        m_selection.clear();
        repaint();
        if (had)
            fireViewChanged(PFDViewEvent.SELECTION_CHANGED, null);
    }

    /** Adds a primitive to the selection, or makes it the only selected one. */
    public void selectPrimitive(PFDPrimitive p, boolean add)
    {
        if (!add)
            m_selection.clear();
        if (p != null && p.isSelectable())
            m_selection.add(p);
        repaint();
        fireViewChanged(PFDViewEvent.SELECTION_CHANGED, p);
    }

    // ------------------------------------------------------------------ switches

    /** Whether the view handles Delete and the arrow keys itself. */
    public void setKeyboardEnabled(boolean enabled)
    {
        m_keyboardEnabled = enabled;
    }

    /** Whether the view shows its own zoom and layout popup menu. */
    public void setPopupMenuEnabled(boolean enabled)
    {
        m_popupMenuEnabled = enabled;
    }

    /** While held, the view draws only its background; releasing it redraws. */
    public void setHoldDisplay(boolean hold)
    {
        m_holdDisplay = hold;
        if (!hold)
        {
            revalidate();
            repaint();
        }
    }

    /** Places the parts of every node again (labels, ports) and redraws. */
    public void buildRenderables()
    {
        PFDPrimitive[] prims = m_model.getPrimitives();
        for (int i = 0; i < prims.length; i++)
        {
            if (prims[i] instanceof PFDNode)
                ((PFDNode) prims[i]).layoutParts();
        }
        revalidate();
        repaint();
    }

    // ------------------------------------------------------------------ layout

    public LayeredLayoutStrategy getPFDLayout()
    {
        return m_layout;
    }

    public void setPFDLayout(LayeredLayoutStrategy layout)
    {
        m_layout = layout;
    }

    /**
     * Lays the model out with the layout strategy (a default one when none is set), then
     * redraws when asked and tells the view listeners.
     */
    public void doPFDLayout(boolean redraw)
    {
        if (m_layout == null)
            m_layout = new LayeredLayoutStrategy();
        m_model.disableChangeUpdate();
        try
        {
            m_layout.layout(m_model);
        }
        finally
        {
            m_model.enableChangeUpdate();
        }
        if (redraw)
            buildRenderables();
        fireViewChanged(PFDViewEvent.LAYOUT_CHANGED, m_layout.getFlowDirection());
    }

    // ------------------------------------------------------------------ listeners

    public void addPFDViewListener(PFDViewListener l)
    {
        if (l != null && !m_viewListeners.contains(l))
            m_viewListeners.add(l);
    }

    public void removePFDViewListener(PFDViewListener l)
    {
        m_viewListeners.remove(l);
    }

    protected void fireViewChanged(int type, Object property)
    {
        Object[] listeners = m_viewListeners.toArray();
        PFDViewEvent ev = new PFDViewEvent(this, type, property);
        for (int i = 0; i < listeners.length; i++)
            ((PFDViewListener) listeners[i]).viewChanged(ev);
    }

    // ------------------------------------------------------------------ painting

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            if (isOpaque())
            {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            if (m_holdDisplay)
                return;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            double s = getViewScale();
            Graphics2D gm = (Graphics2D) g2.create();
            gm.scale(s, s);
            paintDiagram(gm, true);
            gm.dispose();
            if (m_band != null)
            {
                g2.setColor(SELECTION_COLOR);
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                             new float[] {3f, 3f}, 0f));
                g2.draw(m_band);
            }
        }
        finally
        {
            g2.dispose();
        }
    }

    /** Draws the model's primitives in model coordinates, with selection marks when asked. */
    public void paintDiagram(Graphics2D g, boolean withSelection)
    {
        PFDPrimitive[] prims = m_model.getPrimitives();
        for (int i = 0; i < prims.length; i++)
        {
            if (prims[i].isVisible())
                prims[i].paint(g);
        }
        if (!withSelection)
            return;
        PFDPrimitive[] selected = m_selection.getPrimitives();
        for (int i = 0; i < selected.length; i++)
        {
            if (selected[i].isVisible())
                paintSelection(g, selected[i]);
        }
    }

    protected void paintSelection(Graphics2D g, PFDPrimitive p)
    {
        g.setColor(SELECTION_COLOR);
        if (p instanceof PFDLink)
        {
            List route = ((PFDLink) p).getRoute();
            g.setStroke(new BasicStroke(3f));
            for (int i = 1; i < route.size(); i++)
            {
                Point a = (Point) route.get(i - 1);
                Point b = (Point) route.get(i);
                g.drawLine(a.x, a.y, b.x, b.y);
            }
            return;
        }
        Rectangle r = p.getBBox();
        r.grow(3, 3);
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                    new float[] {3f, 2f}, 0f));
        g.draw(r);
        int h = 5;
        g.fillRect(r.x - h / 2, r.y - h / 2, h, h);
        g.fillRect(r.x + r.width - h / 2, r.y - h / 2, h, h);
        g.fillRect(r.x - h / 2, r.y + r.height - h / 2, h, h);
        g.fillRect(r.x + r.width - h / 2, r.y + r.height - h / 2, h, h);
    }

    // ------------------------------------------------------------------ printing

    public PageFormat getPageFormat()
    {
        if (m_pageFormat == null)
            m_pageFormat = new PageFormat();
        return m_pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat)
    {
        m_pageFormat = pageFormat;
    }

    /** PRINT_FIT_TO_PAGE (0) or PRINT_ACTUAL_SIZE (1). */
    public void setPrintMode(int mode)
    {
        m_printMode = mode;
    }

    /** Prints the diagram, on one page or spread over several, as the print mode says. */
    public int print(Graphics g, PageFormat pf, int pageIndex)
    {
        Dimension size = m_model.getSize();
        double iw = pf.getImageableWidth();
        double ih = pf.getImageableHeight();
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.clip(new Rectangle(0, 0, (int) iw, (int) ih));
            if (m_printMode == PRINT_FIT_TO_PAGE)
            {
                if (pageIndex > 0)
                    return NO_SUCH_PAGE;
                double s = Math.min(1.0, Math.min(iw / size.width, ih / size.height));
                g2.scale(s, s);
            }
            else
            {
                double s = m_scale;
                int cols = Math.max(1, (int) Math.ceil(size.width * s / iw));
                int rows = Math.max(1, (int) Math.ceil(size.height * s / ih));
                if (pageIndex >= cols * rows)
                    return NO_SUCH_PAGE;
                g2.translate(-(pageIndex % cols) * iw, -(pageIndex / cols) * ih);
                g2.scale(s, s);
            }
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            paintDiagram(g2, false);
            return PAGE_EXISTS;
        }
        finally
        {
            g2.dispose();
        }
    }

    // ------------------------------------------------------------------ input

    /** Moves the selected draggable nodes by the offset in model coordinates. */
    protected void moveSelection(int dx, int dy)
    {
        PFDPrimitive[] selected = m_selection.getPrimitives();
        for (int i = 0; i < selected.length; i++)
        {
            if (selected[i] instanceof PFDNode && selected[i].isDraggable())
                selected[i].translate(dx, dy);
        }
        revalidate();
        repaint();
    }

    protected void showDefaultPopup(MouseEvent e)
    {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem fit = new JMenuItem("Zoom to Fit");
        fit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                setScale(getFitScale());
            }
        });
        JMenuItem actual = new JMenuItem("Actual Size");
        actual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                setScaleToFit(false);
                setScale(1.0);
            }
        });
        JMenuItem layout = new JMenuItem("Lay Out");
        layout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                doPFDLayout(true);
            }
        });
        menu.add(fit);
        menu.add(actual);
        menu.addSeparator();
        menu.add(layout);
        menu.show(this, e.getX(), e.getY());
    }

    private class MouseHandler extends MouseInputAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            requestFocusInWindow();
            m_pressPoint = e.getPoint();
            m_lastModelPoint = viewToModel(e.getX(), e.getY());
            m_moved = false;
            m_dragging = false;
            m_band = null;
            boolean toggle = e.isControlDown() || e.isShiftDown();
            PFDPrimitive p = pickPrimitive(e.getX(), e.getY());
            if (p != null && p.isSelectable())
            {
                if (toggle)
                {
                    if (m_selection.contains(p))
                        m_selection.remove(p);
                    else
                        m_selection.add(p);
                    repaint();
                    fireViewChanged(PFDViewEvent.SELECTION_CHANGED, p);
                }
                else if (!m_selection.contains(p))
                {
                    selectPrimitive(p, false);
                }
                else
                {
                    // the clicked primitive becomes the last selected one
                    m_selection.remove(p);
                    m_selection.add(p);
                }
                m_dragging = !toggle && SwingUtilities.isLeftMouseButton(e);
            }
            else if (p == null)
            {
                if (!toggle && m_selection.getNumPrimitives() > 0)
                    clearSelections();
                if (SwingUtilities.isLeftMouseButton(e))
                    m_band = new Rectangle(e.getX(), e.getY(), 0, 0);
            }
            if (e.isPopupTrigger() && m_popupMenuEnabled)
                showDefaultPopup(e);
        }

        public void mouseDragged(MouseEvent e)
        {
            if (m_pressPoint == null)
                return;
            if (m_dragging)
            {
                if (!m_moved && m_pressPoint.distance(e.getPoint()) < DRAG_THRESHOLD)
                    return;
                Point m = viewToModel(e.getX(), e.getY());
                moveSelection(m.x - m_lastModelPoint.x, m.y - m_lastModelPoint.y);
                m_lastModelPoint = m;
                m_moved = true;
            }
            else if (m_band != null)
            {
                m_band = new Rectangle(m_pressPoint);
                m_band.add(e.getPoint());
                repaint();
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if (m_moved)
                fireViewChanged(PFDViewEvent.LOCATION_CHANGED, getSelectedPrimitives());
            else if (m_band != null && (m_band.width > 0 || m_band.height > 0))
                selectInBand();
            m_band = null;
            m_dragging = false;
            m_moved = false;
            m_pressPoint = null;
            repaint();
            if (e.isPopupTrigger() && m_popupMenuEnabled)
                showDefaultPopup(e);
        }

        private void selectInBand()
        {
            double s = getViewScale();
            Rectangle band = new Rectangle((int) (m_band.x / s), (int) (m_band.y / s),
                                           (int) Math.ceil(m_band.width / s), (int) Math.ceil(m_band.height / s));
            PFDPrimitive[] prims = m_model.getPrimitives();
            boolean any = false;
            for (int i = 0; i < prims.length; i++)
            {
                if (prims[i].isVisible() && prims[i].isSelectable() && band.contains(prims[i].getBBox()))
                {
                    m_selection.add(prims[i]);
                    any = true;
                }
            }
            if (any)
                fireViewChanged(PFDViewEvent.SELECTION_CHANGED, null);
        }
    }

    private class KeyHandler extends KeyAdapter
    {
        public void keyPressed(KeyEvent e)
        {
            if (!m_keyboardEnabled)
                return;
            int step = e.isShiftDown() ? 10 : 1;
            switch (e.getKeyCode())
            {
                case KeyEvent.VK_DELETE:
                    deleteSelection();
                    break;
                case KeyEvent.VK_LEFT:
                    moveSelection(-step, 0);
                    fireViewChanged(PFDViewEvent.LOCATION_CHANGED, getSelectedPrimitives());
                    break;
                case KeyEvent.VK_RIGHT:
                    moveSelection(step, 0);
                    fireViewChanged(PFDViewEvent.LOCATION_CHANGED, getSelectedPrimitives());
                    break;
                case KeyEvent.VK_UP:
                    moveSelection(0, -step);
                    fireViewChanged(PFDViewEvent.LOCATION_CHANGED, getSelectedPrimitives());
                    break;
                case KeyEvent.VK_DOWN:
                    moveSelection(0, step);
                    fireViewChanged(PFDViewEvent.LOCATION_CHANGED, getSelectedPrimitives());
                    break;
                default:
                    break;
            }
        }

        /** Removes the selected primitives, and the links of selected nodes, from the model. */
        private void deleteSelection()
        {
            PFDPrimitive[] selected = getSelectedPrimitives();
            for (int i = 0; i < selected.length; i++)
            {
                if (selected[i] instanceof PFDNode)
                {
                    Vector links = ((PFDNode) selected[i]).getLinks();
                    for (int j = 0; j < links.size(); j++)
                        m_model.removePrimitive((PFDPrimitive) links.get(j));
                }
                m_model.removePrimitive(selected[i]);
            }
            clearSelections();
        }
    }
}
