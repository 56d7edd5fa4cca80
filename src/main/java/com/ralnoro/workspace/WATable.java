package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Table of a {@link WATableModel} with a row header that names the rows, columns that can be
 * hidden (by code, by a bit mask, or from the column header's popup menu) and sorting by column
 * through an {@link IndexTableSorter}. Columns with choices get a combo box editor. A table made
 * with row reordering lets the user move the selected rows with Alt+Up and Alt+Down in the row
 * header; {@link #orderChanged()} then tells the rows were moved.
 */
public class WATable extends javax.swing.JTable
{
    /** Edit behaviour: editing starts by typing or a double click. */
    public static final int EDIT_DEFAULT = 0;
    /** Edit behaviour: editing starts with a single click. */
    public static final int EDIT_SINGLE_CLICK = 1;
    /** Edit behaviour: editing starts only with a double click, never by typing. */
    public static final int EDIT_DOUBLE_CLICK_ONLY = 2;

    /** Sorts the rows when sorting is enabled. */
    protected IndexTableSorter sorter;

    /** The row header. */
    protected javax.swing.JTable rowTable;

    protected boolean m_bEditable = true;
    protected boolean m_bAllowReorder = false;
    protected boolean m_bOrderChanged = false;
    protected boolean m_bHeaderMenu = false;
    protected boolean m_bHeaderColumnSelection = true;
    protected boolean m_bSorting = false;
    protected int m_iEditBehavior = EDIT_DEFAULT;

    /**
     * Every column made from the model, shown or hidden. Filled while the superclass
     * constructor makes the columns, so it has no initializer of its own.
     */
    protected List m_allColumns;

    public WATable()
    {
        this(null, false);
    }

    public WATable(WATableModel model)
    {
        this(model, false);
    }

    /**
     * @param model the rows; null for an empty table
     * @param bAllowReorder lets the user move rows
     */
    public WATable(WATableModel model, boolean bAllowReorder)
    {
        super(model != null ? model : new EmptyModel());
        m_bAllowReorder = bAllowReorder;
        sorter = new IndexTableSorter(getModel());
        createRowHeader();
        getTableHeader().addMouseListener(new HeaderMouseListener());
    }

    private static class EmptyModel extends AbstractTableModel
    {
        public int getRowCount() { return 0; }
        public int getColumnCount() { return 0; }
        public Object getValueAt(int row, int column) { return null; }
    }

    // ------------------------------------------------------------------
    // columns
    // ------------------------------------------------------------------

    /** Makes the columns and gives columns with choices a combo box editor. */
    public void createDefaultColumnsFromModel()
    {
        super.createDefaultColumnsFromModel();
        m_allColumns = new ArrayList();
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            TableColumn col = getColumnModel().getColumn(i);
            m_allColumns.add(col);
            if (getModel() instanceof WATableModel)
            {
                String[] choices = ((WATableModel) getModel()).getColumnChoices(col.getModelIndex());
                if (choices != null && choices.length > 0)
                {
                    WAComboBox combo = new WAComboBox(choices);
                    DefaultCellEditor editor = new DefaultCellEditor(combo);
                    editor.setClickCountToStart(1);
                    col.setCellEditor(editor);
                }
            }
        }
    }

    /** Hides the column with the model index. */
    public void hideColumn(int iModelColumn)
    {
        TableColumn col = findShownColumn(iModelColumn);
        if (col != null)
        {
            if (isEditing())
                getCellEditor().stopCellEditing();
            getColumnModel().removeColumn(col);
        }
    }

    /** Shows a hidden column again, at the end. */
    public void showColumn(int iModelColumn)
    {
        if (findShownColumn(iModelColumn) != null)
            return;
        for (int i = 0; m_allColumns != null && i < m_allColumns.size(); i++)
        {
            TableColumn col = (TableColumn) m_allColumns.get(i);
            if (col.getModelIndex() == iModelColumn)
            {
                addColumn(col);
                return;
            }
        }
    }

    private TableColumn findShownColumn(int iModelColumn)
    {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            TableColumn col = getColumnModel().getColumn(i);
            if (col.getModelIndex() == iModelColumn)
                return col;
        }
        return null;
    }

    /** Shows the columns whose bit (1 &lt;&lt; model index) is set and hides the others. */
    public void parseColumnsMask(int iMask)
    {
        int n = Math.min(32, getModel().getColumnCount());
        for (int i = 0; i < n; i++)
        {
            if ((iMask & (1 << i)) != 0)
                showColumn(i);
            else
                hideColumn(i);
        }
    }

    /** The bits (1 &lt;&lt; model index) of the shown columns. */
    public int buildColumnsMask()
    {
        int mask = 0;
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            int m = getColumnModel().getColumn(i).getModelIndex();
            if (m < 32)
                mask |= 1 << m;
        }
        return mask;
    }

    /** Offers the columns to show and hide in the column header's popup menu. */
    public void enableHeaderMenu(boolean bEnable)
    {
        m_bHeaderMenu = bEnable;
    }

    /** Whether a click on a column header selects the column (while sorting is off). */
    public void enableHeaderColumnSelection(boolean bEnable)
    {
        m_bHeaderColumnSelection = bEnable;
    }

    // ------------------------------------------------------------------
    // sorting
    // ------------------------------------------------------------------

    /** The sorter of the table. */
    public IndexTableSorter getSorter()
    {
        return sorter;
    }

    /** Turns sorting by a click on a column header on or off. */
    public void enableSorting(boolean bEnable)
    {
        m_bSorting = bEnable;
        setRowSorter(bEnable ? sorter : null);
    }

    /** Sorts the rows by the model column. */
    public void sort(int iModelColumn, boolean bAscending)
    {
        if (!m_bSorting)
            enableSorting(true);
        sorter.setSortKeys(Collections.singletonList(
            new RowSorter.SortKey(iModelColumn, bAscending ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
    }

    public void setModel(TableModel model)
    {
        super.setModel(model);
        if (sorter != null)
        {
            sorter.setModel(model);
            if (m_bSorting)
                setRowSorter(sorter);
        }
    }

    // ------------------------------------------------------------------
    // editing
    // ------------------------------------------------------------------

    public boolean isEditable()
    {
        return m_bEditable;
    }

    public void setEditable(boolean bEditable)
    {
        if (!bEditable && isEditing())
            getCellEditor().cancelCellEditing();
        m_bEditable = bEditable;
    }

    public boolean isCellEditable(int row, int column)
    {
        return m_bEditable && super.isCellEditable(row, column);
    }

    /** {@link #EDIT_DEFAULT}, {@link #EDIT_SINGLE_CLICK} or {@link #EDIT_DOUBLE_CLICK_ONLY}. */
    public void setDefaultEditBehavior(int iBehavior)
    {
        m_iEditBehavior = iBehavior;
        putClientProperty("JTable.autoStartsEdit", Boolean.valueOf(iBehavior != EDIT_DOUBLE_CLICK_ONLY));
    }

    public boolean editCellAt(int row, int column, java.util.EventObject e)
    {
        if (e instanceof MouseEvent && m_iEditBehavior == EDIT_SINGLE_CLICK
            && ((MouseEvent) e).getClickCount() >= 1 && isCellEditable(row, column))
        {
            return super.editCellAt(row, column, null);
        }
        return super.editCellAt(row, column, e);
    }

    /**
     * With false, Tab and Shift+Tab move the focus out of the table instead of from cell to
     * cell.
     */
    public void enableDefaultKeyTraversal(boolean bEnable)
    {
        if (bEnable)
        {
            setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        }
        else
        {
            setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
            setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
        }
    }

    // ------------------------------------------------------------------
    // row header and row order
    // ------------------------------------------------------------------

    private void createRowHeader()
    {
        rowTable = new javax.swing.JTable(new RowHeaderModel());
        rowTable.setSelectionModel(getSelectionModel());
        rowTable.setRowHeight(getRowHeight());
        rowTable.setFocusable(true);
        rowTable.setShowGrid(false);
        DefaultTableCellRenderer r = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(javax.swing.JTable t, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(t, value, isSelected, false, row, column);
                setHorizontalAlignment(SwingConstants.CENTER);
                setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                // a table may drop its header (WANotesPane does)
                if (!isSelected)
                    setBackground(getTableHeader() != null ? getTableHeader().getBackground()
                                  : UIManager.getColor("TableHeader.background"));
                return this;
            }
        };
        rowTable.getColumnModel().getColumn(0).setCellRenderer(r);
        rowTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        rowTable.setPreferredScrollableViewportSize(new java.awt.Dimension(40, 0));
        rowTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK), "moveUp");
        rowTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), "moveDown");
        rowTable.getActionMap().put("moveUp", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) { moveSelectedRows(-1); }
        });
        rowTable.getActionMap().put("moveDown", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) { moveSelectedRows(1); }
        });
    }

    /** Moves the selected rows of the model up (negative) or down, when reordering is allowed. */
    protected void moveSelectedRows(int iDelta)
    {
        if (!m_bAllowReorder || !m_bEditable || m_bSorting || !(getModel() instanceof WATableModel))
            return;
        int[] rows = getSelectedRows();
        if (rows.length == 0)
            return;
        WATableModel model = (WATableModel) getModel();
        if (rows[0] + iDelta < 0 || rows[rows.length - 1] + iDelta >= model.getRowCount())
            return;
        List data = model.getDataVector();
        for (int k = 0; k < rows.length; k++)
        {
            int i = iDelta < 0 ? k : rows.length - 1 - k;
            data.add(rows[i] + iDelta, data.remove(rows[i]));
        }
        model.fireTableDataChanged();
        clearSelection();
        for (int i = 0; i < rows.length; i++)
            addRowSelectionInterval(rows[i] + iDelta, rows[i] + iDelta);
        m_bOrderChanged = true;
    }

    /** True after the user moved rows. */
    public boolean orderChanged()
    {
        return m_bOrderChanged;
    }

    public void setOrderChanged(boolean bChanged)
    {
        m_bOrderChanged = bChanged;
    }

    /** Adds a mouse listener (e.g. a popup menu) to the row header. */
    public void setRowMouseListener(MouseListener l)
    {
        rowTable.addMouseListener(l);
    }

    public ActionMap getRowTableActionMap()
    {
        return rowTable.getActionMap();
    }

    public InputMap getRowTableInputMap()
    {
        return rowTable.getInputMap(JComponent.WHEN_FOCUSED);
    }

    public void setRowHeight(int rowHeight)
    {
        super.setRowHeight(rowHeight);
        if (rowTable != null)
            rowTable.setRowHeight(rowHeight);
    }

    public void tableChanged(TableModelEvent e)
    {
        super.tableChanged(e);
        // the row header shares the selection: a cell update must not clear it
        if (rowTable != null && (e.getType() != TableModelEvent.UPDATE || e.getLastRow() == Integer.MAX_VALUE
                                 || e.getFirstRow() == TableModelEvent.HEADER_ROW))
            ((AbstractTableModel) rowTable.getModel()).fireTableDataChanged();
    }

    protected void configureEnclosingScrollPane()
    {
        super.configureEnclosingScrollPane();
        Container p = getParent();
        if (p instanceof JViewport && p.getParent() instanceof JScrollPane)
            ((JScrollPane) p.getParent()).setRowHeaderView(rowTable);
    }

    /** The row names of the row header, taken from the model. */
    private class RowHeaderModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return WATable.this.getRowCount();
        }

        public int getColumnCount()
        {
            return 1;
        }

        public Object getValueAt(int row, int column)
        {
            TableModel m = WATable.this.getModel();
            int modelRow = convertRowIndexToModel(row);
            return m instanceof WATableModel ? ((WATableModel) m).getRowName(modelRow) : String.valueOf(row + 1);
        }
    }

    /** Column header clicks: sort, select the column, or show the columns menu. */
    private class HeaderMouseListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            popup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            popup(e);
        }

        public void mouseClicked(MouseEvent e)
        {
            if (e.isPopupTrigger() || m_bSorting || !m_bHeaderColumnSelection || e.getButton() != MouseEvent.BUTTON1)
                return;
            int col = columnAtPoint(e.getPoint());
            if (col >= 0 && getRowCount() > 0)
            {
                setColumnSelectionAllowed(true);
                setColumnSelectionInterval(col, col);
                setRowSelectionInterval(0, getRowCount() - 1);
            }
        }

        private void popup(MouseEvent e)
        {
            if (!e.isPopupTrigger() || !m_bHeaderMenu)
                return;
            JPopupMenu menu = new JPopupMenu();
            for (int i = 0; m_allColumns != null && i < m_allColumns.size(); i++)
            {
                final TableColumn col = (TableColumn) m_allColumns.get(i);
                String name = String.valueOf(col.getHeaderValue());
                if (name.length() == 0)
                    continue;
                final JCheckBoxMenuItem item = new JCheckBoxMenuItem(name, findShownColumn(col.getModelIndex()) != null);
                item.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        if (item.isSelected())
                            showColumn(col.getModelIndex());
                        else if (getColumnCount() > 1)
                            hideColumn(col.getModelIndex());
                    }
                });
                menu.add(item);
            }
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
