package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the {@link WATable}s: shows the cell's text and, as tool tip, the whole
 * text when the column is too narrow for it.
 */
public class WATableCellRenderer extends DefaultTableCellRenderer
{
    public WATableCellRenderer()
    {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String text = value == null ? "" : value.toString();
        int width = table.getColumnModel().getColumn(column).getWidth();
        setToolTipText(getFontMetrics(getFont()).stringWidth(text) + 4 > width && text.length() > 0 ? text : null);
        return this;
    }
}
