package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The table that shows the rows of a {@link JDBCTableModel}: optional row numbers in the row
 * header of its scroll pane, and column widths fitted to their headers and values.
 */
public class JDBCTable extends JTable
{
    /** Rows looked at when fitting the column widths. */
    private static final int SAMPLE_ROWS = 200;

    /** Widest a column is made when fitted. */
    private static final int MAX_FIT_WIDTH = 400;

    private static final int MIN_WIDTH = 30;

    private boolean m_bRenumber = true;
    private cRowNumbers m_rowNumbers;
    private JList m_rowHeader;

    /** The last fitting asked for, repeated once when the first rows arrive. */
    private boolean[] m_lastFit;
    private boolean m_bFittedWithRows;

    /**
     * Makes the table of a model.
     * @param model the model
     */
    public JDBCTable(JDBCTableModel model)
    {
        super(model);
    }

    /**
     * Shows row numbers in the row header of a scroll pane that holds the table.
     * @param scrollPane the scroll pane
     */
    public void displayRowNumbers(JScrollPane scrollPane)
    {
        if (m_rowNumbers == null)
        {
            m_rowNumbers = new cRowNumbers();
            m_rowHeader = new JList(m_rowNumbers);
            m_rowHeader.setFocusable(false);
            m_rowHeader.setCellRenderer(new cRowNumberRenderer());
            m_rowHeader.setBackground(getTableHeader().getBackground());
        }
        m_rowHeader.setFixedCellHeight(getRowHeight());
        updateRowHeaderWidth();
        scrollPane.setRowHeaderView(m_rowHeader);
    }

    /**
     * Chooses how rows are numbered: true numbers the rows as shown (1, 2, 3, ... from the top),
     * false numbers them by their place in the model (which differs once the rows are sorted).
     * @param bRenumber true to number the rows as shown
     */
    public void setRowRenumber(boolean bRenumber)
    {
        m_bRenumber = bRenumber;
        if (m_rowHeader != null)
            m_rowHeader.repaint();
    }

    /**
     * Fits the column widths to their contents.
     * @param bOnHeader true to make each column as wide as its header needs
     * @param bOnRows true to make each column as wide as its values (of the first rows) need
     * @param bForInit true when the table is being set up: the widths are set whatever they
     *        are now (else a column is only ever widened)
     */
    public void autoResizeColumns(boolean bOnHeader, boolean bOnRows, boolean bForInit)
    {
        m_lastFit = new boolean[] { bOnHeader, bOnRows, bForInit };
        if (bOnRows && getRowCount() > 0)
            m_bFittedWithRows = true;
        JTableHeader header = getTableHeader();
        int rows = Math.min(getRowCount(), SAMPLE_ROWS);
        for (int col = 0; col < getColumnCount(); col++)
        {
            TableColumn column = getColumnModel().getColumn(col);
            int width = MIN_WIDTH;
            if (bOnHeader)
            {
                TableCellRenderer r = column.getHeaderRenderer();
                if (r == null && header != null)
                    r = header.getDefaultRenderer();
                if (r != null)
                {
                    Component c = r.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, col);
                    width = Math.max(width, c.getPreferredSize().width);
                }
            }
            if (bOnRows)
            {
                for (int row = 0; row < rows; row++)
                {
                    Component c = prepareRenderer(getCellRenderer(row, col), row, col);
                    width = Math.max(width, c.getPreferredSize().width);
                }
            }
            width = Math.min(width + getIntercellSpacing().width + 4, MAX_FIT_WIDTH);
            if (bForInit || width > column.getPreferredWidth())
            {
                column.setPreferredWidth(width);
                column.setWidth(width);
            }
        }
    }

    public void tableChanged(TableModelEvent e)
    {
        super.tableChanged(e);
        if (m_rowNumbers != null)
        {
            m_rowNumbers.changed();
            updateRowHeaderWidth();
        }
        // The rows arrive after the table is set up: fit the widths once more to the first rows.
        if (m_lastFit != null && m_lastFit[1] && !m_bFittedWithRows && getRowCount() > 0)
            autoResizeColumns(m_lastFit[0], true, false);
    }

    public void setRowHeight(int rowHeight)
    {
        super.setRowHeight(rowHeight);
        if (m_rowHeader != null)
            m_rowHeader.setFixedCellHeight(rowHeight);
    }

    private void updateRowHeaderWidth()
    {
        if (m_rowHeader == null)
            return;
        FontMetrics fm = m_rowHeader.getFontMetrics(m_rowHeader.getFont());
        int digits = Math.max(3, String.valueOf(Math.max(1, getRowCount())).length());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits; i++)
            sb.append('0');
        int width = (fm == null ? digits * 8 : fm.stringWidth(sb.toString())) + 12;
        m_rowHeader.setFixedCellWidth(width);
        m_rowHeader.setPreferredSize(null);
        m_rowHeader.revalidate();
    }

    /** The number shown for a row of the table. */
    private int rowNumber(int viewRow)
    {
        if (m_bRenumber)
            return viewRow + 1;
        try
        {
            return convertRowIndexToModel(viewRow) + 1;
        }
        catch (RuntimeException e)
        {
            return viewRow + 1;
        }
    }

    /** The list model of the row header: one entry for each row of the table. */
    private class cRowNumbers extends AbstractListModel
    {
        private int m_iSize;

        public int getSize()
        {
            return getRowCount();
        }

        public Object getElementAt(int index)
        {
            return Integer.valueOf(rowNumber(index));
        }

        void changed()
        {
            int old = m_iSize;
            m_iSize = getRowCount();
            if (m_iSize > old)
                fireIntervalAdded(this, old, m_iSize - 1);
            else if (m_iSize < old)
                fireIntervalRemoved(this, m_iSize, old - 1);
            if (m_iSize > 0)
                fireContentsChanged(this, 0, m_iSize - 1);
        }
    }

    /** Draws a row number like a header cell. */
    private class cRowNumberRenderer extends JLabel implements ListCellRenderer
    {
        cRowNumberRenderer()
        {
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.RIGHT);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus)
        {
            setText(value == null ? "" : value.toString() + " ");
            setFont(getTableHeader() != null ? getTableHeader().getFont() : list.getFont());
            setBackground(list.getBackground());
            setForeground(getTableHeader() != null ? getTableHeader().getForeground() : list.getForeground());
            return this;
        }

        public Dimension getPreferredSize()
        {
            Dimension d = super.getPreferredSize();
            return new Dimension(d.width, getRowHeight());
        }
    }
}
