package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Table of a {@link WsAbstractTableModel}: the columns are the model's column definitions, a
 * row header numbers the rows, and a {@link WsDefaultTableRowModel} keeps the order and
 * visibility of the rows (moving, hiding, sorting by a click on a column header).
 * <p>
 * The <code>undoable...</code> methods change the rows and record the change in the undo
 * manager given with {@link #setUndoManager(UndoManager)}; the <code>create...Undoable</code>
 * methods only make the edit, for callers that group several changes. Popup menus are requested
 * from listeners per area (cells, empty viewport, row header, column header, corner). Column
 * widths, order and hidden columns are kept under a name in the application defaults
 * ({@link #saveSettings(String)}, {@link #restoreSettings(String)}).
 */
public class WsTable extends javax.swing.JTable
{
    /** Sort direction: ascending. */
    public static final int ASCENDING = 1;
    /** Sort direction: descending. */
    public static final int DESCENDING = -1;

    private static WAdminResource bundle = new WAdminResource(WsTable.class);

    protected WsAbstractTableModel m_mdlTable;
    protected WsDefaultTableRowModel m_mdlRows;
    protected UndoManager m_mgrUndo;

    /** The model columns of the last sort and their directions, or null. */
    protected int[] m_aSortColumns;
    protected int[] m_aSortDirections;

    protected boolean m_bEditable = true;
    protected boolean m_bRowsReorderable = true;
    protected boolean m_bColumnHidingEnabled = true;
    protected boolean m_bColumnHoldingEnabled = false;
    protected boolean m_bRowHoldingEnabled = false;
    protected boolean m_bSortingEnabled = true;
    protected boolean m_bPopupMenuEnabled = true;
    protected boolean m_bColumnHeaderPopupMenuEnabled = true;
    protected boolean m_bRowHeaderVisible = true;
    protected boolean m_bColumnHeaderVisible = true;
    protected boolean m_bMultipleSelectionDragEnabled = true;
    protected Color m_clrNonEditable;

    protected WsPopupMenuRequestListener m_lsnrTablePopup;
    protected WsPopupMenuRequestListener m_lsnrViewportPopup;
    protected WsPopupMenuRequestListener m_lsnrRowHeaderPopup;
    protected WsPopupMenuRequestListener m_lsnrOriginPopup;
    protected WsPopupMenuRequestListener m_lsnrColumnHeaderPopup;

    protected WsAbstractAction m_actDelete;
    protected WsAbstractAction m_actDefault;

    /** Every column, shown or hidden, by model index. */
    protected List m_allColumns = new ArrayList();

    protected JList m_lstRowHeader;
    private JLabel m_lblOrigin;
    private JScrollPane m_scrollPane;
    private final PopupTrigger m_viewportTrigger = new PopupTrigger(PopupTrigger.VIEWPORT);

    public WsTable(WsAbstractTableModel model)
    {
        super(model);
        m_mdlTable = model;
        setAutoCreateColumnsFromModel(false);
        createColumns();
        m_mdlRows = new WsDefaultTableRowModel(model);
        m_mdlRows.m_table = this;
        setRowSorter(m_mdlRows);
        m_lstRowHeader = new JList(new RowHeaderListModel());
        m_lstRowHeader.setCellRenderer(new RowHeaderRenderer());
        m_lstRowHeader.setFixedCellWidth(40);
        m_lstRowHeader.setFixedCellHeight(getRowHeight());
        m_lstRowHeader.setSelectionModel(getSelectionModel());
        m_lstRowHeader.addMouseListener(new PopupTrigger(PopupTrigger.ROW_HEADER));
        RowDragger dragger = new RowDragger();
        m_lstRowHeader.addMouseListener(dragger);
        m_lstRowHeader.addMouseMotionListener(dragger);
        m_lblOrigin = new JLabel();
        m_lblOrigin.addMouseListener(new PopupTrigger(PopupTrigger.ORIGIN));
        addMouseListener(new PopupTrigger(PopupTrigger.TABLE));
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && m_actDefault != null && m_actDefault.isEnabled()
                    && !isCellEditable(rowAtPoint(e.getPoint()), columnAtPoint(e.getPoint())))
                    m_actDefault.actionPerformed(new ActionEvent(WsTable.this, ActionEvent.ACTION_PERFORMED, "default"));
            }
        });
        m_mdlRows.addRowSorterListener(new RowSorterListener()
        {
            public void sorterChanged(RowSorterEvent e)
            {
                if (m_lstRowHeader != null)
                    ((RowHeaderListModel) m_lstRowHeader.getModel()).changed();
            }
        });
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /** Makes one table column per shown model column, from the model's column definitions. */
    protected void createColumns()
    {
        while (getColumnModel().getColumnCount() > 0)
            getColumnModel().removeColumn(getColumnModel().getColumn(0));
        m_allColumns.clear();
        if (m_mdlTable == null)
            return;
        for (int i = 0; i < m_mdlTable.getColumnCount(); i++)
        {
            TableColumn col = m_mdlTable.getColumn(i);
            if (col == null)
                col = new TableColumn(i);
            m_allColumns.add(col);
            addColumn(col);
        }
    }

    public void tableChanged(TableModelEvent e)
    {
        // a model whose columns change (a structure change with another column count, as the
        // view-data models fire once they read the table) gets its columns anew
        if (e != null && e.getFirstRow() == TableModelEvent.HEADER_ROW && m_mdlTable != null && m_allColumns != null
            && m_mdlTable.getColumnCount() != m_allColumns.size())
            createColumns();
        super.tableChanged(e);
        if (m_lstRowHeader != null)
            ((RowHeaderListModel) m_lstRowHeader.getModel()).changed();
    }

    protected JTableHeader createDefaultTableHeader()
    {
        JTableHeader header = new WsDefaultTableColumnHeader(getColumnModel());
        header.addMouseListener(new PopupTrigger(PopupTrigger.COLUMN_HEADER));
        return header;
    }

    /** The row order and visibility. */
    public WsDefaultTableRowModel getRowModel()
    {
        return m_mdlRows;
    }

    /** The table's column header. */
    public WsDefaultTableColumnHeader getColumnHeader()
    {
        return (WsDefaultTableColumnHeader) getTableHeader();
    }

    // ------------------------------------------------------------------
    // scroll pane: row header and corner
    // ------------------------------------------------------------------

    protected void configureEnclosingScrollPane()
    {
        super.configureEnclosingScrollPane();
        Container p = getParent();
        if (p instanceof JViewport && p.getParent() instanceof JScrollPane)
        {
            m_scrollPane = (JScrollPane) p.getParent();
            if (m_bRowHeaderVisible)
            {
                m_scrollPane.setRowHeaderView(m_lstRowHeader);
                m_scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, m_lblOrigin);
            }
            if (!m_bColumnHeaderVisible)
                m_scrollPane.setColumnHeaderView(null);
            p.removeMouseListener(m_viewportTrigger);
            p.addMouseListener(m_viewportTrigger);
        }
    }

    protected void unconfigureEnclosingScrollPane()
    {
        if (m_scrollPane != null)
        {
            m_scrollPane.setRowHeaderView(null);
            m_scrollPane.getViewport().removeMouseListener(m_viewportTrigger);
        }
        super.unconfigureEnclosingScrollPane();
    }

    public void setRowHeight(int rowHeight)
    {
        super.setRowHeight(rowHeight);
        if (m_lstRowHeader != null)
            m_lstRowHeader.setFixedCellHeight(rowHeight);
    }

    public void setRowHeaderVisible(boolean bVisible)
    {
        m_bRowHeaderVisible = bVisible;
        if (m_scrollPane != null)
            m_scrollPane.setRowHeaderView(bVisible ? m_lstRowHeader : null);
    }

    public void setColumnHeaderVisible(boolean bVisible)
    {
        m_bColumnHeaderVisible = bVisible;
        if (m_scrollPane != null)
            m_scrollPane.setColumnHeaderView(bVisible ? getTableHeader() : null);
    }

    // ------------------------------------------------------------------
    // switches
    // ------------------------------------------------------------------

    public boolean isEditable()
    {
        return m_bEditable;
    }

    /** A table that is not editable refuses every edit and every row change. */
    public void setEditable(boolean bEditable)
    {
        if (!bEditable)
            stopCellEditing();
        m_bEditable = bEditable;
        repaint();
    }

    public boolean isCellEditable(int row, int column)
    {
        return m_bEditable && super.isCellEditable(row, column);
    }

    /** Lets the user drag rows in the row header to another place. */
    public void setRowsReorderable(boolean b)
    {
        m_bRowsReorderable = b;
    }

    public void setColumnsReorderable(boolean b)
    {
        getTableHeader().setReorderingAllowed(b);
    }

    /** Lets the user hide and show columns from the column header's popup menu. */
    public void setColumnHidingEnabled(boolean b)
    {
        m_bColumnHidingEnabled = b;
    }

    /** Kept for callers; this table does not freeze columns in place while scrolling. */
    public void setColumnHoldingEnabled(boolean b)
    {
        m_bColumnHoldingEnabled = b;
    }

    /** Kept for callers; this table does not freeze rows in place while scrolling. */
    public void setRowHoldingEnabled(boolean b)
    {
        m_bRowHoldingEnabled = b;
    }

    /** Lets a click on a column header sort the rows. */
    public void setSortingEnabled(boolean b)
    {
        m_bSortingEnabled = b;
        m_mdlRows.setSortingEnabled(b);
    }

    /** Sorts again after every change while a sort is set. */
    public void setKeepSortedEnabled(boolean b)
    {
        m_mdlRows.setKeepSortedEnabled(b);
    }

    public void setPopupMenuEnabled(boolean b)
    {
        m_bPopupMenuEnabled = b;
    }

    public void setColumnHeaderPopupMenuEnabled(boolean b)
    {
        m_bColumnHeaderPopupMenuEnabled = b;
    }

    /** Whether dragging the mouse over several rows selects them. */
    public void setMultipleSelectionDragEnabled(boolean b)
    {
        m_bMultipleSelectionDragEnabled = b;
    }

    /** With true, the mouse selects blocks of cells rather than whole rows. */
    public void setMouseBlockSelectionEnabled(boolean b)
    {
        setCellSelectionEnabled(b);
        if (!b)
            setRowSelectionAllowed(true);
    }

    /** The background of cells that cannot be edited; null for the normal background. */
    public void setNonEditableCellBackground(Color color)
    {
        m_clrNonEditable = color;
        repaint();
    }

    public void setColumnAutoResizeMode(int mode)
    {
        setAutoResizeMode(mode);
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);
        if (m_clrNonEditable != null && !isCellSelected(row, column))
            c.setBackground(isCellEditable(row, column) ? getBackground() : m_clrNonEditable);
        return c;
    }

    /** The action the Delete key runs. */
    public void setDeleteKeyAction(WsAbstractAction action)
    {
        m_actDelete = action;
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "wsDelete");
        getActionMap().put("wsDelete", action);
        m_lstRowHeader.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "wsDelete");
        m_lstRowHeader.getActionMap().put("wsDelete", action);
    }

    /** The action a double click on a cell that cannot be edited runs. */
    public void setDefaultAction(WsAbstractAction action)
    {
        m_actDefault = action;
    }

    public void setUndoManager(UndoManager manager)
    {
        m_mgrUndo = manager;
    }

    protected void addUndoableEdit(UndoableEdit edit)
    {
        if (m_mgrUndo != null && edit != null)
            m_mgrUndo.addEdit(edit);
    }

    // ------------------------------------------------------------------
    // popup menus
    // ------------------------------------------------------------------

    public void setTablePopupMenuRequestListener(WsPopupMenuRequestListener l)
    {
        m_lsnrTablePopup = l;
    }

    public void setViewportPopupMenuRequestListener(WsPopupMenuRequestListener l)
    {
        m_lsnrViewportPopup = l;
    }

    public void setRowHeaderPopupMenuRequestListener(WsPopupMenuRequestListener l)
    {
        m_lsnrRowHeaderPopup = l;
    }

    public void setOriginPopupMenuRequestListener(WsPopupMenuRequestListener l)
    {
        m_lsnrOriginPopup = l;
    }

    public void setColumnHeaderPopupMenuRequestListener(WsPopupMenuRequestListener l)
    {
        m_lsnrColumnHeaderPopup = l;
    }

    /** The standard items of the row header's menu: move up and down. */
    public JPopupMenu createRowHeaderPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        addRowHeaderMenuItems(menu);
        return menu;
    }

    /** Adds the row header's standard items (move the selected rows up or down) to the menu. */
    public void addRowHeaderMenuItems(JPopupMenu menu)
    {
        if (!m_bRowsReorderable || !m_bEditable)
            return;
        final int[] rows = getSelectedRowsFromSelectedCells();
        javax.swing.JMenuItem up = new javax.swing.JMenuItem(bundle.getString("WsTable.MoveUp.txt"));
        up.setEnabled(rows.length > 0 && rows[0] > 0);
        up.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e) { undoableMoveSelectedRows(-1); }
        });
        javax.swing.JMenuItem down = new javax.swing.JMenuItem(bundle.getString("WsTable.MoveDown.txt"));
        down.setEnabled(rows.length > 0 && rows[rows.length - 1] < getRowCount() - 1);
        down.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e) { undoableMoveSelectedRows(1); }
        });
        menu.add(up);
        menu.add(down);
    }

    /** The column header's menu: one check item per column to show or hide it. */
    public JPopupMenu createColumnHeaderPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        if (!m_bColumnHidingEnabled)
            return menu;
        for (int i = 0; i < m_allColumns.size(); i++)
        {
            final TableColumn col = (TableColumn) m_allColumns.get(i);
            if (col.getHeaderValue() == null || (col instanceof WsAbstractTableColumn && ((WsAbstractTableColumn) col).isHidden()))
                continue;
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(col.getHeaderValue()), isColumnShown(col));
            item.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (item.isSelected())
                        showColumn(col.getModelIndex());
                    else if (getColumnCount() > 1)
                        hideColumn(col.getModelIndex());
                }
            });
            menu.add(item);
        }
        return menu;
    }

    private boolean isColumnShown(TableColumn col)
    {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            if (getColumnModel().getColumn(i) == col)
                return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    // columns
    // ------------------------------------------------------------------

    /** Hides the column with the model index. */
    public void hideColumn(int iModelColumn)
    {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            TableColumn col = getColumnModel().getColumn(i);
            if (col.getModelIndex() == iModelColumn)
            {
                stopCellEditing();
                getColumnModel().removeColumn(col);
                return;
            }
        }
    }

    /**
     * Removes the column with the model index for good: unlike a hidden column it is no longer
     * offered to be shown again.
     */
    public void removeColumn(int iModelColumn)
    {
        hideColumn(iModelColumn);
        for (int i = m_allColumns.size() - 1; i >= 0; i--)
        {
            if (((TableColumn) m_allColumns.get(i)).getModelIndex() == iModelColumn)
                m_allColumns.remove(i);
        }
    }

    /** Shows a hidden column again, at the end. */
    public void showColumn(int iModelColumn)
    {
        for (int i = 0; i < m_allColumns.size(); i++)
        {
            TableColumn col = (TableColumn) m_allColumns.get(i);
            if (col.getModelIndex() == iModelColumn && !isColumnShown(col))
            {
                addColumn(col);
                return;
            }
        }
    }

    /** Keeps the order, widths and shown columns under the name in the application defaults. */
    public void saveSettings(String sName)
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults == null || sName == null)
            return;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            TableColumn col = getColumnModel().getColumn(i);
            if (sb.length() > 0)
                sb.append(',');
            sb.append(col.getModelIndex()).append(':').append(col.getWidth());
        }
        defaults.setPropertyString(sName + ".Columns", sb.toString());
    }

    /** Restores what {@link #saveSettings(String)} kept under the name. */
    public void restoreSettings(String sName)
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults == null || sName == null)
            return;
        String s = defaults.getPropertyString(sName + ".Columns", null);
        if (s == null || s.length() == 0)
            return;
        String[] parts = s.split(",");
        List order = new ArrayList();
        for (int i = 0; i < parts.length; i++)
        {
            String[] p = parts[i].split(":");
            try
            {
                int model = Integer.parseInt(p[0]);
                int width = p.length > 1 ? Integer.parseInt(p[1]) : -1;
                for (int k = 0; k < m_allColumns.size(); k++)
                {
                    TableColumn col = (TableColumn) m_allColumns.get(k);
                    if (col.getModelIndex() == model)
                    {
                        if (width > 0)
                            col.setPreferredWidth(width);
                        order.add(col);
                    }
                }
            }
            catch (NumberFormatException e)
            {
                return;
            }
        }
        if (order.isEmpty())
            return;
        while (getColumnModel().getColumnCount() > 0)
            getColumnModel().removeColumn(getColumnModel().getColumn(0));
        for (int i = 0; i < order.size(); i++)
            addColumn((TableColumn) order.get(i));
    }

    // ------------------------------------------------------------------
    // rows, order and sorting
    // ------------------------------------------------------------------

    /** The model rows of the table rows. */
    public int[] convertRowIndexesToModel(int[] aiViewRows)
    {
        int[] a = new int[aiViewRows.length];
        for (int i = 0; i < a.length; i++)
            a[i] = convertRowIndexToModel(aiViewRows[i]);
        return a;
    }

    public void hideAllRows()
    {
        stopCellEditing();
        m_mdlRows.hideAllRows();
    }

    /** Shows the hidden model rows. */
    public void showRows(int[] aiModelRows)
    {
        m_mdlRows.showRows(aiModelRows);
    }

    public boolean isOriginalOrder()
    {
        return m_mdlRows.isOriginalOrder();
    }

    public boolean isSorted()
    {
        return m_mdlRows.isSorted();
    }

    /** Forgets the sort without moving rows. */
    public void clearSortMemory()
    {
        m_aSortColumns = null;
        m_aSortDirections = null;
        m_mdlRows.clearSortMemory();
    }

    /** Puts the rows back in model order. */
    public void resetToOriginalOrder()
    {
        stopCellEditing();
        m_aSortColumns = null;
        m_aSortDirections = null;
        m_mdlRows.clearRowMoves();
    }

    /** Called when the user clicks a column header: sorts by that column. */
    void sortByHeader(int iModelColumn)
    {
        if (!m_bSortingEnabled)
            return;
        int iViewColumn = convertColumnIndexToView(iModelColumn);
        int dir = ASCENDING;
        if (m_aSortColumns != null && m_aSortColumns.length == 1 && m_aSortColumns[0] == iModelColumn
            && m_aSortDirections[0] == ASCENDING)
            dir = DESCENDING;
        sort(new int[] {iViewColumn}, new int[] {dir});
    }

    /**
     * Sorts the rows by the table columns (view indexes) in the directions ({@link #ASCENDING}
     * or {@link #DESCENDING}); null columns forget the sort. The sort can be undone.
     */
    public void sort(int[] aiColumns, int[] aiDirections)
    {
        if (!stopCellEditing())
            return;
        int[] before = m_mdlRows.getRowMappings();
        if (aiColumns == null)
        {
            m_aSortColumns = null;
            m_aSortDirections = null;
            m_mdlRows.setSortKeys(null);
            return;
        }
        int[] modelCols = new int[aiColumns.length];
        List keys = new ArrayList();
        for (int i = 0; i < aiColumns.length; i++)
        {
            modelCols[i] = convertColumnIndexToModel(aiColumns[i]);
            keys.add(new RowSorter.SortKey(modelCols[i],
                aiDirections[i] == DESCENDING ? SortOrder.DESCENDING : SortOrder.ASCENDING));
        }
        m_aSortColumns = modelCols;
        m_aSortDirections = aiDirections;
        m_mdlRows.setSortKeys(keys);
        addUndoableEdit(createSortUndoable(before, modelCols, aiDirections));
    }

    /** An edit that puts the rows back in the order before a sort, and redoes the sort. */
    protected UndoableEdit createSortUndoable(final int[] aiMappingsBefore, final int[] aiModelColumns,
                                              final int[] aiDirections)
    {
        final int[] after = m_mdlRows.getRowMappings();
        return new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                m_aSortColumns = null;
                m_aSortDirections = null;
                m_mdlRows.clearSortMemory();
                m_mdlRows.setRowMappings(aiMappingsBefore);
            }

            public void redo()
            {
                super.redo();
                m_aSortColumns = aiModelColumns;
                m_aSortDirections = aiDirections;
                m_mdlRows.setRowMappings(after);
            }
        };
    }

    /** Removes every row of the model. */
    public void clear()
    {
        stopCellEditing();
        if (m_mdlTable != null)
            m_mdlTable.clear();
    }

    // ------------------------------------------------------------------
    // editing
    // ------------------------------------------------------------------

    /** Ends the edit in progress; false when the editor refuses its value. */
    public boolean stopCellEditing()
    {
        TableCellEditor editor = getCellEditor();
        return editor == null || editor.stopCellEditing();
    }

    public void cancelCellEditing()
    {
        TableCellEditor editor = getCellEditor();
        if (editor != null)
            editor.cancelCellEditing();
    }

    // ------------------------------------------------------------------
    // selection
    // ------------------------------------------------------------------

    /** The table rows that hold a selected cell, ascending. */
    public int[] getSelectedRowsFromSelectedCells()
    {
        return getSelectedRows();
    }

    public int getSelectedCellCount()
    {
        int n = 0;
        int[] rows = getSelectedRows();
        int[] cols = getColumnSelectionAllowed() ? getSelectedColumns() : null;
        for (int i = 0; i < rows.length; i++)
            n += cols == null ? getColumnCount() : cols.length;
        return n;
    }

    /** The last selected table row, or -1. */
    public int getLastSelectedRow()
    {
        int[] rows = getSelectedRows();
        return rows.length == 0 ? -1 : rows[rows.length - 1];
    }

    /** The row with the focus (the lead row), or -1. */
    public int getCurrentRow()
    {
        int lead = getSelectionModel().getLeadSelectionIndex();
        return lead < getRowCount() ? lead : -1;
    }

    /** Selects only the cell and scrolls to it. */
    public void selectCell(int iRow, int iColumn)
    {
        if (iRow < 0 || iRow >= getRowCount())
            return;
        changeSelection(iRow, Math.max(0, iColumn), false, false);
    }

    public void addCellToSelection(int iRow, int iColumn)
    {
        if (!isCellSelected(iRow, Math.max(0, iColumn)))
            changeSelection(iRow, Math.max(0, iColumn), true, false);
    }

    /** Selects only the row and scrolls to it. */
    public void selectRow(int iRow)
    {
        if (iRow < 0 || iRow >= getRowCount())
        {
            clearSelection();
            return;
        }
        setRowSelectionInterval(iRow, iRow);
        if (getColumnCount() > 0)
            setColumnSelectionInterval(0, getColumnCount() - 1);
        scrollRectToVisible(getCellRect(iRow, 0, true));
    }

    public void addRowToSelection(int iRow)
    {
        if (iRow >= 0 && iRow < getRowCount())
            addRowSelectionInterval(iRow, iRow);
    }

    /** Selects the rows. */
    public void selectRows(int[] aiRows)
    {
        clearSelection();
        for (int i = 0; i < aiRows.length; i++)
            addRowToSelection(aiRows[i]);
        if (aiRows.length > 0 && getColumnCount() > 0)
        {
            setColumnSelectionInterval(0, getColumnCount() - 1);
            scrollRectToVisible(getCellRect(aiRows[0], 0, true));
        }
    }

    /** Selects the rows from the first to the last. */
    public void selectRows(int iFirst, int iLast)
    {
        clearSelection();
        if (iFirst < 0 || iLast >= getRowCount() || iFirst > iLast)
            return;
        setRowSelectionInterval(iFirst, iLast);
        if (getColumnCount() > 0)
            setColumnSelectionInterval(0, getColumnCount() - 1);
    }

    /** An edit that clears the selection when undone (first flag) and/or redone (second). */
    public UndoableEdit createClearSelectionUndoable(final boolean bOnUndo, final boolean bOnRedo)
    {
        return new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                if (bOnUndo)
                    clearSelection();
            }

            public void redo()
            {
                super.redo();
                if (bOnRedo)
                    clearSelection();
            }
        };
    }

    /** An edit that selects the rows when undone (true) or when redone (false). */
    public UndoableEdit createSelectRowsUndoable(final int[] aiRows, final boolean bOnUndo)
    {
        final int[] rows = aiRows.clone();
        return new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                if (bOnUndo)
                    selectRows(rows);
            }

            public void redo()
            {
                super.redo();
                if (!bOnUndo)
                    selectRows(rows);
            }
        };
    }

    /** An edit that selects the rows from the first to the last when redone. */
    public UndoableEdit createSelectRowsUndoable(final int iFirst, final int iLast)
    {
        return new AbstractUndoableEdit()
        {
            public void redo()
            {
                super.redo();
                selectRows(iFirst, iLast);
            }
        };
    }

    /** An edit that selects the row when undone (true) or when redone (false). */
    public UndoableEdit createSelectRowUndoable(int iRow, boolean bOnUndo)
    {
        return createSelectRowsUndoable(new int[] {iRow}, bOnUndo);
    }

    // ------------------------------------------------------------------
    // undoable row changes
    // ------------------------------------------------------------------

    /** Inserts a row of default values after the last selected row (or at the end). */
    public void undoableInsertNewRowAfterLastSelectedRow()
    {
        int last = getLastSelectedRow();
        undoableInsertNewRow(last < 0 ? getRowCount() - 1 : last);
    }

    /** Inserts a row of default values after the table row (-1: first) and selects it. */
    public void undoableInsertNewRow(int iAfterViewRow)
    {
        if (!m_bEditable || !stopCellEditing())
            return;
        int iNewModelRow = viewToModelInsertIndex(iAfterViewRow + 1);
        CompoundEdit edit = new CompoundEdit();
        edit.addEdit(createClearSelectionUndoable(false, true));
        edit.addEdit(undoableInsertNewRowImpl(iAfterViewRow));
        // a sorted or reordered view may show the new row elsewhere than after the table row
        int iNewViewRow = convertRowIndexToView(iNewModelRow);
        edit.addEdit(createSelectRowsUndoable(new int[] {iNewViewRow}, false));
        edit.end();
        selectRow(iNewViewRow);
        addUndoableEdit(edit);
    }

    /**
     * Inserts a row of default values after the table row (-1: first); returns the edit
     * without recording it.
     */
    public UndoableEdit undoableInsertNewRowImpl(int iAfterViewRow)
    {
        return insertRowEdit(iAfterViewRow + 1, m_mdlTable.createDefaultRowValues());
    }

    /** Inserts the row of values after the table row (-1: first) and records the change. */
    public void undoableInsertRow(int iAfterViewRow, List values)
    {
        if (!stopCellEditing())
            return;
        addUndoableEdit(insertRowEdit(iAfterViewRow + 1, values));
        selectRow(iAfterViewRow + 1);
    }

    /** Inserts a row of values after the last selected row (or at the end). */
    public void undoableInsertRowAfterLastSelectedRow(List values)
    {
        int last = getLastSelectedRow();
        undoableInsertRow(last < 0 ? getRowCount() - 1 : last, values);
    }

    /** Inserts rows (a List of Lists of values) after the last selected row, as one change. */
    public void undoableInsertRowsAfterLastSelectedRow(List rows)
    {
        int last = getLastSelectedRow();
        undoableInsertRows(last < 0 ? getRowCount() - 1 : last, rows);
    }

    /** Inserts rows (a List of Lists of values) after the table row (-1: first), as one change. */
    public void undoableInsertRows(int iAfterViewRow, List rows)
    {
        if (!stopCellEditing() || rows.isEmpty())
            return;
        int at = iAfterViewRow + 1;
        CompoundEdit edit = new CompoundEdit();
        for (int i = 0; i < rows.size(); i++)
            edit.addEdit(insertRowEdit(at + i, (List) rows.get(i)));
        edit.end();
        addUndoableEdit(edit);
        selectRows(at, at + rows.size() - 1);
    }

    private UndoableEdit insertRowEdit(int iViewRow, List values)
    {
        final int modelRow = viewToModelInsertIndex(iViewRow);
        final List row = new ArrayList(values);
        m_mdlTable.insertRow(modelRow - 1, row);
        return new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                stopCellEditing();
                m_mdlTable.deleteRow(modelRow);
            }

            public void redo()
            {
                super.redo();
                m_mdlTable.insertRow(modelRow - 1, row);
            }
        };
    }

    /** The model index at which a row shown at the table row is to be inserted. */
    private int viewToModelInsertIndex(int iViewRow)
    {
        if (iViewRow < getRowCount())
            return convertRowIndexToModel(iViewRow);
        if (getRowCount() == 0)
            return m_mdlTable.getRowCount();
        return convertRowIndexToModel(getRowCount() - 1) + 1;
    }

    /** Deletes the table row and records the change. */
    public void undoableDeleteRow(int iViewRow)
    {
        if (!stopCellEditing())
            return;
        addUndoableEdit(deleteRowEdit(convertRowIndexToModel(iViewRow)));
    }

    /** Deletes the selected rows as one change. */
    public void undoableDeleteSelectedRows()
    {
        if (!m_bEditable || !stopCellEditing())
            return;
        int[] rows = convertRowIndexesToModel(getSelectedRowsFromSelectedCells());
        if (rows.length == 0)
            return;
        Arrays.sort(rows);
        int first = getSelectedRows()[0];
        CompoundEdit edit = new CompoundEdit();
        edit.addEdit(createSelectRowsUndoable(getSelectedRows(), true));
        for (int i = rows.length - 1; i >= 0; i--)
            edit.addEdit(deleteRowEdit(rows[i]));
        edit.end();
        addUndoableEdit(edit);
        selectRow(Math.min(first, getRowCount() - 1));
    }

    private UndoableEdit deleteRowEdit(final int iModelRow)
    {
        final List row = m_mdlTable.getRowValues(iModelRow);
        m_mdlTable.deleteRow(iModelRow);
        return new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                m_mdlTable.insertRow(iModelRow - 1, row);
            }

            public void redo()
            {
                super.redo();
                stopCellEditing();
                m_mdlTable.deleteRow(iModelRow);
            }
        };
    }

    /** Moves the selected rows up (negative) or down by the number of places. */
    public void undoableMoveSelectedRows(int iDelta)
    {
        if (!stopCellEditing())
            return;
        final int[] before = m_mdlRows.getRowMappings();
        int[] moved = m_mdlRows.moveRows(getSelectedRowsFromSelectedCells(), iDelta);
        final int[] after = m_mdlRows.getRowMappings();
        selectRows(moved);
        m_aSortColumns = null;
        m_aSortDirections = null;
        addUndoableEdit(new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                m_mdlRows.setRowMappings(before);
            }

            public void redo()
            {
                super.redo();
                m_mdlRows.setRowMappings(after);
            }
        });
    }

    /** Replaces the values of the table row and records the change. */
    public void undoableSetRowValues(int iViewRow, List values)
    {
        if (!stopCellEditing())
            return;
        final int modelRow = convertRowIndexToModel(iViewRow);
        final List before = m_mdlTable.getRowValues(modelRow);
        final List after = new ArrayList(values);
        m_mdlTable.setRowValues(modelRow, after);
        addUndoableEdit(new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                m_mdlTable.setRowValues(modelRow, before);
            }

            public void redo()
            {
                super.redo();
                m_mdlTable.setRowValues(modelRow, after);
            }
        });
    }

    /** Sets the value of a cell (table row, model column) and records the change. */
    public void undoableSetValueAt(Object value, int iViewRow, int iModelColumn)
    {
        final int modelRow = convertRowIndexToModel(iViewRow);
        final int col = iModelColumn;
        final Object before = m_mdlTable.getValueAt(modelRow, col);
        final Object after = value;
        m_mdlTable.setValueAt(value, modelRow, col);
        addUndoableEdit(new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                m_mdlTable.setValueAt(before, modelRow, col);
            }

            public void redo()
            {
                super.redo();
                m_mdlTable.setValueAt(after, modelRow, col);
            }
        });
    }

    /** Records edits made in cells in the undo manager. */
    public void setValueAt(Object value, int row, int column)
    {
        int modelRow = convertRowIndexToModel(row);
        int modelCol = convertColumnIndexToModel(column);
        Object before = m_mdlTable.getValueAt(modelRow, modelCol);
        if (before == value || (before != null && before.equals(value)))
            return;
        undoableSetValueAt(value, row, modelCol);
    }

    // ------------------------------------------------------------------
    // inner classes
    // ------------------------------------------------------------------

    /** Sends popup triggers of one area to its listener. */
    private class PopupTrigger extends MouseAdapter
    {
        static final int TABLE = 0;
        static final int VIEWPORT = 1;
        static final int ROW_HEADER = 2;
        static final int ORIGIN = 3;
        static final int COLUMN_HEADER = 4;

        private final int m_iArea;

        PopupTrigger(int iArea)
        {
            m_iArea = iArea;
        }

        public void mousePressed(MouseEvent e)
        {
            handle(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            handle(e);
        }

        private void handle(MouseEvent e)
        {
            if (!e.isPopupTrigger() || !m_bPopupMenuEnabled)
                return;
            if (m_iArea == TABLE || m_iArea == ROW_HEADER)
            {
                int row = m_iArea == TABLE ? rowAtPoint(e.getPoint()) : m_lstRowHeader.locationToIndex(e.getPoint());
                if (row >= 0 && !isRowSelected(row))
                    selectRow(row);
            }
            WsPopupMenuRequestListener l = null;
            switch (m_iArea)
            {
                case TABLE: l = m_lsnrTablePopup; break;
                case VIEWPORT: l = m_lsnrViewportPopup; break;
                case ROW_HEADER: l = m_lsnrRowHeaderPopup; break;
                case ORIGIN: l = m_lsnrOriginPopup; break;
                default: l = m_lsnrColumnHeaderPopup; break;
            }
            if (l != null)
                l.popupMenuRequested(e);
            else if (m_iArea == COLUMN_HEADER && m_bColumnHeaderPopupMenuEnabled)
            {
                JPopupMenu menu = createColumnHeaderPopupMenu();
                if (menu.getComponentCount() > 0)
                    menu.show(e.getComponent(), e.getX(), e.getY());
            }
            else if (m_iArea == ROW_HEADER)
            {
                JPopupMenu menu = createRowHeaderPopupMenu();
                if (menu.getComponentCount() > 0)
                    menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /** Lets the user drag a row in the row header to another place. */
    private class RowDragger extends MouseAdapter
    {
        private int m_iFrom = -1;

        public void mousePressed(MouseEvent e)
        {
            m_iFrom = (m_bRowsReorderable && m_bEditable && !e.isPopupTrigger())
                      ? m_lstRowHeader.locationToIndex(e.getPoint()) : -1;
        }

        public void mouseReleased(MouseEvent e)
        {
            if (m_iFrom < 0)
                return;
            int to = m_lstRowHeader.locationToIndex(e.getPoint());
            if (to >= 0 && to != m_iFrom && stopCellEditing())
            {
                m_mdlRows.dragRow(m_iFrom, to);
                m_aSortColumns = null;
                m_aSortDirections = null;
                selectRow(to);
            }
            m_iFrom = -1;
        }
    }

    /** The numbers shown in the row header. */
    private class RowHeaderListModel extends AbstractListModel
    {
        private int m_iSize = -1;

        public int getSize()
        {
            return getRowCount();
        }

        public Object getElementAt(int index)
        {
            return Integer.toString(index + 1);
        }

        void changed()
        {
            int size = getSize();
            if (m_iSize >= 0 && size < m_iSize)
                fireIntervalRemoved(this, size, m_iSize - 1);
            fireContentsChanged(this, 0, Math.max(0, size - 1));
            m_iSize = size;
        }
    }

    /** Draws a row number like a column header. */
    private class RowHeaderRenderer extends JLabel implements ListCellRenderer
    {
        RowHeaderRenderer()
        {
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus)
        {
            setText(String.valueOf(value));
            setFont(getTableHeader().getFont());
            setBackground(isSelected ? getSelectionBackground() : getTableHeader().getBackground());
            setForeground(isSelected ? getSelectionForeground() : getTableHeader().getForeground());
            return this;
        }
    }
}
