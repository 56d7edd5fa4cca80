/*
 * Renders workspace table cells. The default label rendering sets the text and colours, then an
 * icon is looked up in the same model row at a configured column and set on the label, or cleared.
 * A nested check-box renderer draws Boolean cells with the table's selection colours and its focus
 * border.
 */
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Cell renderer of the workspace tables. It can show, before the text, an icon kept in another
 * model column of the row ({@link #setIconColumn(int)}).
 */
public class WsDefaultTableCellRenderer extends DefaultTableCellRenderer
{
    /** Renders Boolean values as centred check boxes. */
    public static class cBooleanRenderer extends JCheckBox implements TableCellRenderer
    {
        public cBooleanRenderer()
        {
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorderPainted(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            // Anything but Boolean.TRUE, null included, shows unticked.
            setSelected(Boolean.TRUE.equals(value));
            setEnabled(table.isEnabled());
            setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
            return this;
        }
    }

    protected int m_iIconColumn = -1;

    public WsDefaultTableCellRenderer()
    {
        super();
    }

    /** The model column holding the icon shown before the text; -1 for none. */
    public void setIconColumn(int iColumn)
    {
        m_iIconColumn = iColumn;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Icon icon = null;
        // The icon column is a model index, so the view row is converted through the row sorter
        // before the model is read.
        if (m_iIconColumn >= 0 && row >= 0)
        {
            TableModel model = table.getModel();
            int modelRow = table.convertRowIndexToModel(row);
            // The column is read when it is below the model's column count, or for any
            // WsAbstractTableModel even past that count.
            if (m_iIconColumn < model.getColumnCount() || model instanceof WsAbstractTableModel)
            {
                Object o = model.getValueAt(modelRow, m_iIconColumn);
                if (o instanceof Icon)
                    icon = (Icon) o;
            }
        }
        // The icon is set, null included, on every call because one label is reused for every
        // cell; an icon left from a previous row would otherwise show.
        setIcon(icon);
        return this;
    }
}
