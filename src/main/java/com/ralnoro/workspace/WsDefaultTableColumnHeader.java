/*
 * Provides a table header whose default renderer draws the header text centred, with the
 * look-and-feel sort arrow on the column that is the first key of the table's row sorter. A sizing
 * method measures the header and cell renderers of each column and sets its preferred width from
 * the widest.
 */
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Column header of the workspace tables; its renderer marks the column the rows are sorted by.
 */
public class WsDefaultTableColumnHeader extends JTableHeader
{
    /** Renders a column header with the sort arrow of the sort column. */
    public static class cColumnHeaderRenderer extends DefaultTableCellRenderer
    {
        public cColumnHeaderRenderer()
        {
            setHorizontalAlignment(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            // The table can be null when the renderer is used outside a table, and the colours and
            // font then stay as they were.
            JTableHeader header = table != null ? table.getTableHeader() : null;
            if (header != null)
            {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
            setText(value == null ? "" : value.toString());
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            Icon icon = null;
            if (table != null && table.getRowSorter() != null && !table.getRowSorter().getSortKeys().isEmpty())
            {
                // Only the first sort key gets an arrow; its column is a model index, so the view
                // column is converted before comparing.
                RowSorter.SortKey key = (RowSorter.SortKey) table.getRowSorter().getSortKeys().get(0);
                if (key.getColumn() == table.convertColumnIndexToModel(column))
                {
                    // Any order other than descending, UNSORTED included, shows the ascending
                    // icon.
                    icon = UIManager.getIcon(key.getSortOrder() == SortOrder.DESCENDING
                                             ? "Table.descendingSortIcon" : "Table.ascendingSortIcon");
                }
            }
            setIcon(icon);
            return this;
        }
    }

    public WsDefaultTableColumnHeader(TableColumnModel model)
    {
        super(model);
    }

    /**
     * Sizes each column to fit its header and the cells of the table's first iRows rows (0 or
     * less: the rows the table holds, at most 100).
     */
    public void setCellsToSizeCount(int iRows)
    {
        JTable table = getTable();
        if (table == null)
            return;
        TableColumnModel columns = getColumnModel();
        // With iRows 0 and 250 table rows, 100 rows are measured; with iRows 500 and 40 table
        // rows, 40 are measured.
        int rows = Math.min(iRows > 0 ? iRows : 100, table.getRowCount());
        for (int c = 0; c < columns.getColumnCount(); c++)
        {
            javax.swing.table.TableColumn column = columns.getColumn(c);
            // A column's own header renderer wins over the header's default one; row -1 marks this
            // as a header call rather than a cell.
            TableCellRenderer r = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getDefaultRenderer();
            int width = r.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c)
                .getPreferredSize().width;
            for (int row = 0; row < rows; row++)
            {
                // prepareRenderer applies the table's own setup of the cell renderer, so the
                // measured width matches what is painted.
                Component cell = table.prepareRenderer(table.getCellRenderer(row, c), row, c);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            // Eight pixels of slack are added to the widest measure plus the intercell spacing.
            column.setPreferredWidth(width + table.getIntercellSpacing().width + 8);
        }
        resizeAndRepaint();
    }

    protected TableCellRenderer createDefaultRenderer()
    {
        return new cColumnHeaderRenderer();
    }
}
