package com.ralnoro.workspace;

import javax.swing.plaf.basic.BasicTableUI;

/**
 * The look of {@link WATable}s: the basic table look with rows as high as the table's font
 * needs. Subclasses replace the mouse handling (<code>createMouseInputListener()</code>).
 */
public class WATableUI extends BasicTableUI
{
    public WATableUI()
    {
    }

    protected void installDefaults()
    {
        super.installDefaults();
        int h = table.getFontMetrics(table.getFont()).getHeight() + 2;
        if (table.getRowHeight() < h)
            table.setRowHeight(h);
    }
}
