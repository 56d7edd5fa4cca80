/*
 * Stand-in for the maker's process-flow diagram library: a scroll pane around a diagram view.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

/**
 * Scrolls a {@link PFDView}; when the view scales to fit, it is fitted again whenever the pane
 * changes size.
 */
public class PFDScrollView extends JScrollPane
{
    protected PFDView m_view;

    public PFDScrollView(PFDView view)
    {
        super(view);
        m_view = view;
        getViewport().setBackground(view.getBackground());
        getVerticalScrollBar().setUnitIncrement(16);
        getHorizontalScrollBar().setUnitIncrement(16);
        getViewport().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                if (m_view.isScaleToFit())
                {
                    m_view.revalidate();
                    m_view.repaint();
                }
            }
        });
    }
}
