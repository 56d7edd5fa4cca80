/*
 * Stand-in for the maker's process-flow diagram library: a directed link between two ports.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A link from one port to another, drawn as an orthogonal line with elbows: straight out of
 * the from port for its end segment length, across, and straight into the to port, with an
 * arrow head at the to end. Arrow shapes: 0 none, 1 filled triangle, 2 open "V".
 */
public class PFDLink extends PFDPrimitive
{
    public static final int ARROW_NONE = 0;
    public static final int ARROW_FILLED = 1;
    public static final int ARROW_OPEN = 2;

    protected static final int HIT_DISTANCE = 4;

    protected PFDPort m_fromPort = null;
    protected PFDPort m_toPort = null;
    protected PFDPen m_pen = new PFDPen(this);
    protected int m_arrowShape = ARROW_FILLED;
    protected float m_arrowBase = 6.0f;
    protected float m_arrowLength = 8.0f;
    protected float m_fromElbowLineWidth = 0f;

    public PFDLink()
    {
    }

    public PFDPort getFromPort()
    {
        return m_fromPort;
    }

    /** Moves the start of the link to the port (null detaches it). */
    public void setFromPort(PFDPort port)
    {
        if (m_fromPort != null)
            m_fromPort.removeFromLink(this);
        m_fromPort = port;
        if (port != null)
            port.addFromLink(this);
        changed("fromPort");
    }

    public PFDPort getToPort()
    {
        return m_toPort;
    }

    /** Moves the end of the link to the port (null detaches it). */
    public void setToPort(PFDPort port)
    {
        if (m_toPort != null)
            m_toPort.removeToLink(this);
        m_toPort = port;
        if (port != null)
            port.addToLink(this);
        changed("toPort");
    }

    /** The node the link starts at, or null. */
    public PFDNode getFromNode()
    {
        return m_fromPort == null ? null : m_fromPort.getNode();
    }

    /** The node the link ends at, or null. */
    public PFDNode getToNode()
    {
        return m_toPort == null ? null : m_toPort.getNode();
    }

    public PFDPen getPen()
    {
        return m_pen;
    }

    public void setArrowShape(int shape)
    {
        m_arrowShape = shape;
        changed("arrow");
    }

    /** Width of the arrow head's base. */
    public void setArrowBase(float base)
    {
        m_arrowBase = base;
        changed("arrow");
    }

    /** Line width of the stub that leaves the from port; 0 uses the pen's width. */
    public void setFromElbowLineWidth(float width)
    {
        m_fromElbowLineWidth = width;
        changed("arrow");
    }

    /**
     * The route of the link in model coordinates: port, end of the from stub, elbows, start of
     * the to stub, port. Empty while either end is detached.
     */
    public List getRoute()
    {
        List pts = new ArrayList();
        if (m_fromPort == null || m_toPort == null)
            return pts;
        Point a = m_fromPort.getAttachPoint();
        Point da = m_fromPort.getDirection();
        Point b = m_toPort.getAttachPoint();
        Point db = m_toPort.getDirection();
        Point a1 = new Point(a.x + da.x * m_fromPort.getEndSegmentLength(),
                             a.y + da.y * m_fromPort.getEndSegmentLength());
        Point b1 = new Point(b.x + db.x * m_toPort.getEndSegmentLength(),
                             b.y + db.y * m_toPort.getEndSegmentLength());
        pts.add(a);
        pts.add(a1);
        boolean horizontal = da.y == 0 && (da.x != 0 || db.x != 0);
        if (horizontal)
        {
            int mx = (a1.x + b1.x) / 2;
            pts.add(new Point(mx, a1.y));
            pts.add(new Point(mx, b1.y));
        }
        else
        {
            int my = (a1.y + b1.y) / 2;
            pts.add(new Point(a1.x, my));
            pts.add(new Point(b1.x, my));
        }
        pts.add(b1);
        pts.add(b);
        return pts;
    }

    public int getX()
    {
        return getBBox().x;
    }

    public int getY()
    {
        return getBBox().y;
    }

    public int getWidth()
    {
        return getBBox().width;
    }

    public int getHeight()
    {
        return getBBox().height;
    }

    public Rectangle getBBox()
    {
        List pts = getRoute();
        if (pts.isEmpty())
            return new Rectangle(0, 0, 0, 0);
        Rectangle r = new Rectangle((Point) pts.get(0));
        for (int i = 1; i < pts.size(); i++)
            r.add((Point) pts.get(i));
        int grow = (int) Math.ceil(m_arrowBase / 2);
        r.grow(grow, grow);
        return r;
    }

    /** Links follow their ports; moving a link alone does nothing. */
    public void translate(int dx, int dy)
    {
    }

    /** Whether the point lies within a few pixels of the route. */
    public boolean contains(int x, int y)
    {
        List pts = getRoute();
        for (int i = 1; i < pts.size(); i++)
        {
            Point p = (Point) pts.get(i - 1);
            Point q = (Point) pts.get(i);
            if (Line2D.ptSegDist(p.x, p.y, q.x, q.y, x, y) <= HIT_DISTANCE)
                return true;
        }
        return false;
    }

    public void paint(Graphics2D g)
    {
        List pts = getRoute();
        if (pts.size() < 2 || !m_pen.isVisible())
            return;
        g.setColor(m_pen.getColor());
        Point p0 = (Point) pts.get(0);
        Point p1 = (Point) pts.get(1);
        g.setStroke(m_pen.getStroke(m_fromElbowLineWidth > 0 ? m_fromElbowLineWidth : m_pen.getLineWidth()));
        g.drawLine(p0.x, p0.y, p1.x, p1.y);
        g.setStroke(m_pen.getStroke());
        for (int i = 2; i < pts.size(); i++)
        {
            Point p = (Point) pts.get(i - 1);
            Point q = (Point) pts.get(i);
            g.drawLine(p.x, p.y, q.x, q.y);
        }
        paintArrow(g, (Point) pts.get(pts.size() - 2), (Point) pts.get(pts.size() - 1));
    }

    /** Draws the arrow head at q, pointing from p to q. */
    protected void paintArrow(Graphics2D g, Point p, Point q)
    {
        if (m_arrowShape == ARROW_NONE)
            return;
        double angle = Math.atan2(q.y - p.y, q.x - p.x);
        if (p.equals(q))
            angle = 0;
        double half = m_arrowBase / 2.0;
        double bx = q.x - m_arrowLength * Math.cos(angle);
        double by = q.y - m_arrowLength * Math.sin(angle);
        int x1 = (int) Math.round(bx + half * Math.sin(angle));
        int y1 = (int) Math.round(by - half * Math.cos(angle));
        int x2 = (int) Math.round(bx - half * Math.sin(angle));
        int y2 = (int) Math.round(by + half * Math.cos(angle));
        g.setStroke(new BasicStroke(m_pen.getLineWidth()));
        if (m_arrowShape == ARROW_OPEN)
        {
            g.drawLine(x1, y1, q.x, q.y);
            g.drawLine(x2, y2, q.x, q.y);
        }
        else
        {
            Polygon head = new Polygon(new int[] {q.x, x1, x2}, new int[] {q.y, y1, y2}, 3);
            g.fillPolygon(head);
            g.drawPolygon(head);
        }
    }
}
