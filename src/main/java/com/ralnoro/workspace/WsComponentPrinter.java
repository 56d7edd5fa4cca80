package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JFrame;
import javax.swing.RepaintManager;

/**
 * Prints a component over as many pages as its height needs, optionally scaled down to the
 * page width, with the title of a {@link WsTitledPageFormat} at the top of each page.
 */
public class WsComponentPrinter implements Pageable, Printable
{
    protected Component m_component;
    protected PageFormat m_format;
    protected boolean m_bFitWidth;
    private JFrame m_host;

    protected WsComponentPrinter(Component component, PageFormat format, boolean bFitWidth)
    {
        m_component = component;
        m_format = format;
        m_bFitWidth = bFitWidth;
        if (component.getParent() == null)
        {
            // a component not shown anywhere needs a peer to be laid out and painted
            m_host = new JFrame();
            m_host.getContentPane().add(component);
            m_host.pack();
        }
        Dimension d = component.getPreferredSize();
        component.setSize(d);
        component.doLayout();
    }

    /** A printer for the component in the page format; true scales it to the page width. */
    public static WsComponentPrinter createPrinter(Component component, PageFormat format, boolean bFitWidth)
    {
        return new WsComponentPrinter(component, format, bFitWidth);
    }

    /** Height of the title line at the top of each page. */
    private static final int TITLE_HEIGHT = 22;

    private int titleHeight()
    {
        if (!(m_format instanceof WsTitledPageFormat) || ((WsTitledPageFormat) m_format).getTitle() == null)
            return 0;
        return TITLE_HEIGHT;
    }

    private double scale()
    {
        double w = m_component.getWidth();
        return m_bFitWidth && w > m_format.getImageableWidth() ? m_format.getImageableWidth() / w : 1.0;
    }

    public int getNumberOfPages()
    {
        double pageBody = m_format.getImageableHeight() - titleHeight();
        double h = m_component.getHeight() * scale();
        return Math.max(1, (int) Math.ceil(h / pageBody));
    }

    public PageFormat getPageFormat(int pageIndex)
    {
        return m_format;
    }

    public Printable getPrintable(int pageIndex)
    {
        return this;
    }

    public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException
    {
        if (pageIndex >= getNumberOfPages())
            return NO_SUCH_PAGE;
        Graphics2D g = (Graphics2D) graphics.create();
        try
        {
            g.translate(format.getImageableX(), format.getImageableY());
            int top = titleHeight();
            if (top > 0)
            {
                g.setFont(new Font("Dialog", Font.BOLD, 12));
                FontMetrics fm = g.getFontMetrics();
                g.drawString(((WsTitledPageFormat) m_format).getTitle(), 0, fm.getAscent());
            }
            double body = format.getImageableHeight() - top;
            double s = scale();
            g.clipRect(0, top, (int) format.getImageableWidth(), (int) body);
            g.translate(0, top);
            g.scale(s, s);
            g.translate(0, -pageIndex * body / s);
            RepaintManager.currentManager(m_component).setDoubleBufferingEnabled(false);
            m_component.printAll(g);
            RepaintManager.currentManager(m_component).setDoubleBufferingEnabled(true);
        }
        finally
        {
            g.dispose();
        }
        return PAGE_EXISTS;
    }

    /** Releases the window made to lay the component out. */
    public void dispose()
    {
        if (m_host != null)
        {
            m_host.getContentPane().removeAll();
            m_host.dispose();
            m_host = null;
        }
    }
}
