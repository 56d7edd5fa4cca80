/*
 * Keeps a list of model rows in table order plus a set of hidden model rows, and acts as the
 * table's RowSorter. Methods that change the list first capture the previous view-to-model array,
 * edit the list, then call changed(), which drops the cached model-to-view array and fires the
 * sorter event. Row-model listeners are also told of moves, drags, hides, shows and remaps. Insert
 * and delete notifications shift the stored indices so they keep naming the same rows, and the
 * chosen sort is applied again after model changes when keep-sorted is on.
 */
package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableModel;

/**
 * The order and visibility of the rows of a {@link WsTable}: which model row each table row
 * shows. Rows can be moved, hidden and shown, and sorted by columns; the table installs the row
 * model as its row sorter, so selection, editing and painting follow it.
 * {@link #getRowMappings()} gives the model rows in table order, for models that store rows in
 * the order the user arranged them.
 */
public class WsDefaultTableRowModel extends RowSorter
{
    protected TableModel m_model;

    /** Model rows shown, in table order. */
    protected List m_lOrder = new ArrayList();

    /** Model rows hidden. */
    protected Set m_hidden = new HashSet();

    /**
     * Held as an unmodifiable copy; empty means no sort, and moves and drags reset it to empty.
     */
    protected List m_sortKeys = Collections.EMPTY_LIST;
    protected boolean m_bSortingEnabled = true;
    /**
     * When true, inserts, updates and full changes sort the rows again by m_sortKeys; otherwise
     * new rows keep the place that insertion gives them.
     */
    protected boolean m_bKeepSorted = false;

    /** The table showing the rows; a click on its column header sorts through it. */
    WsTable m_table;

    private final EventListenerList m_listeners = new EventListenerList();
    /**
     * The inverse of m_lOrder, indexed by model row; it is built on the first lookup and set to
     * null whenever the order changes.
     */
    private int[] m_aiModelToView;

    public WsDefaultTableRowModel(TableModel model)
    {
        m_model = model;
        resetOrder();
    }

    public TableModel getModel()
    {
        return m_model;
    }

    /** The selection of rows of the table showing the rows. */
    public javax.swing.ListSelectionModel getSelectionModel()
    {
        return m_table == null ? null : m_table.getSelectionModel();
    }

    // ------------------------------------------------------------------
    // mapping
    // ------------------------------------------------------------------

    private void resetOrder()
    {
        // Rebuilds the shown list as every model row that is not hidden, in ascending model order.
        m_lOrder.clear();
        int n = m_model == null ? 0 : m_model.getRowCount();
        for (int i = 0; i < n; i++)
        {
            if (!m_hidden.contains(Integer.valueOf(i)))
                m_lOrder.add(Integer.valueOf(i));
        }
        m_aiModelToView = null;
    }

    private int[] currentViewToModel()
    {
        int[] a = new int[m_lOrder.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = ((Integer) m_lOrder.get(i)).intValue();
        return a;
    }

    private void changed(int[] previous)
    {
        m_aiModelToView = null;
        // The array passed is the view-to-model mapping from before the change; RowSorter hands it
        // on so the table can carry its old selection over to the new rows.
        fireRowSorterChanged(previous);
    }

    public int convertRowIndexToModel(int index)
    {
        if (index < 0 || index >= m_lOrder.size())
            throw new IndexOutOfBoundsException("Invalid row index " + index);
        return ((Integer) m_lOrder.get(index)).intValue();
    }

    public int convertRowIndexToView(int index)
    {
        if (m_aiModelToView == null)
        {
            int n = getModelRowCount();
            m_aiModelToView = new int[n];
            // Hidden model rows keep -1, so a hidden row converts to -1 just like an index out of
            // range; stored rows at or past the model count are skipped.
            Arrays.fill(m_aiModelToView, -1);
            for (int v = 0; v < m_lOrder.size(); v++)
            {
                int m = ((Integer) m_lOrder.get(v)).intValue();
                if (m < n)
                    m_aiModelToView[m] = v;
            }
        }
        if (index < 0 || index >= m_aiModelToView.length)
            return -1;
        return m_aiModelToView[index];
    }

    public int getViewRowCount()
    {
        return m_lOrder.size();
    }

    public int getModelRowCount()
    {
        return m_model == null ? 0 : m_model.getRowCount();
    }

    /**
     * The model rows in table order, the hidden ones last; null while every row shows in model
     * order.
     */
    public int[] getRowMappings()
    {
        if (isOriginalOrder() && m_hidden.isEmpty())
            return null;
        int n = getModelRowCount();
        int[] a = new int[n];
        int k = 0;
        for (int i = 0; i < m_lOrder.size(); i++)
            a[k++] = ((Integer) m_lOrder.get(i)).intValue();
        // Hidden rows follow in ascending model order; for example, four model rows shown as [2,
        // 0] with 1 and 3 hidden give [2, 0, 1, 3].
        for (int m = 0; m < n && k < n; m++)
        {
            if (m_hidden.contains(Integer.valueOf(m)))
                a[k++] = m;
        }
        return a;
    }

    /** Shows the rows in the given order of model rows (as {@link #getRowMappings()} gives). */
    public void setRowMappings(int[] aiModelRows)
    {
        int[] prev = currentViewToModel();
        m_lOrder.clear();
        if (aiModelRows == null)
        {
            resetOrder();
        }
        else
        {
            for (int i = 0; i < aiModelRows.length; i++)
            {
                Integer m = Integer.valueOf(aiModelRows[i]);
                // Hidden rows and indices at or past the model row count are skipped; a model row
                // missing from the array is then not shown until the order is reset.
                if (!m_hidden.contains(m) && aiModelRows[i] < getModelRowCount())
                    m_lOrder.add(m);
            }
        }
        changed(prev);
        fireRowsRemapped();
    }

    /** True while the shown rows are in model order. */
    public boolean isOriginalOrder()
    {
        int last = -1;
        for (int i = 0; i < m_lOrder.size(); i++)
        {
            int m = ((Integer) m_lOrder.get(i)).intValue();
            // Checks that model indices only rise along the shown list; [0, 2, 5] counts as
            // original even with rows hidden between them.
            if (m < last)
                return false;
            last = m;
        }
        return true;
    }

    /** Puts the rows back in model order and forgets the sort. */
    public void clearRowMoves()
    {
        int[] prev = currentViewToModel();
        m_sortKeys = Collections.EMPTY_LIST;
        resetOrder();
        changed(prev);
        fireRowsRemapped();
    }

    // ------------------------------------------------------------------
    // moving
    // ------------------------------------------------------------------

    /**
     * Moves the table rows (sorted ascending) by <code>iDelta</code> places, keeping them in the
     * table; the rows stop at the top or bottom.
     * @return the table rows where the moved rows are now
     */
    public int[] moveRows(int[] aiViewRows, int iDelta)
    {
        int[] rows = aiViewRows.clone();
        Arrays.sort(rows);
        if (rows.length == 0 || iDelta == 0)
            return rows;
        int[] prev = currentViewToModel();
        // The delta is clamped so the outermost row stops at the edge: rows [1, 2] moved by +5 in
        // a four-row table move by 1.
        if (iDelta < 0)
            iDelta = Math.max(iDelta, -rows[0]);
        else
            iDelta = Math.min(iDelta, m_lOrder.size() - 1 - rows[rows.length - 1]);
        int[] result = new int[rows.length];
        for (int k = 0; k < rows.length; k++)
        {
            // Rows are moved starting from the end facing the move, so each removal and insertion
            // leaves the rows not yet moved at their indices; rows [1, 2] moved by -1 first move 1
            // to 0, then 2 to 1.
            int i = iDelta < 0 ? k : rows.length - 1 - k;
            m_lOrder.add(rows[i] + iDelta, m_lOrder.remove(rows[i]));
            result[i] = rows[i] + iDelta;
        }
        // A manual move means the order no longer follows a sort, so the keys are forgotten.
        m_sortKeys = Collections.EMPTY_LIST;
        changed(prev);
        fireRowsRemapped();
        return result;
    }

    /** Moves one table row to another place, as when the user drags it. */
    public void dragRow(int iFromView, int iToView)
    {
        // Equal or out-of-range indices leave both the order and the sort unchanged and fire
        // nothing.
        if (iFromView == iToView || iFromView < 0 || iToView < 0
            || iFromView >= m_lOrder.size() || iToView >= m_lOrder.size())
            return;
        int[] prev = currentViewToModel();
        Object m = m_lOrder.remove(iFromView);
        m_lOrder.add(iToView, m);
        m_sortKeys = Collections.EMPTY_LIST;
        changed(prev);
        fireRowDragged(new TableRowModelEvent(this, iFromView, iToView));
    }

    // ------------------------------------------------------------------
    // hiding
    // ------------------------------------------------------------------

    /** Hides the model rows. */
    public void hideRows(int[] aiModelRows)
    {
        int[] prev = currentViewToModel();
        List done = new ArrayList();
        for (int i = 0; i < aiModelRows.length; i++)
        {
            Integer m = Integer.valueOf(aiModelRows[i]);
            if (m_hidden.add(m))
            {
                // The Integer object is passed, so remove takes that value out of the list rather
                // than the element at that index.
                m_lOrder.remove(m);
                done.add(m);
            }
        }
        // Rows already hidden are skipped; when no row changed, no event is fired.
        if (done.isEmpty())
            return;
        changed(prev);
        fireRowsHidden(toArray(done));
    }

    /** Hides every row. */
    public void hideAllRows()
    {
        int[] all = new int[getModelRowCount()];
        for (int i = 0; i < all.length; i++)
            all[i] = i;
        hideRows(all);
    }

    /** Shows hidden model rows again, at their place in model order. */
    public void showRows(int[] aiModelRows)
    {
        int[] prev = currentViewToModel();
        List done = new ArrayList();
        for (int i = 0; i < aiModelRows.length; i++)
        {
            Integer m = Integer.valueOf(aiModelRows[i]);
            if (m_hidden.remove(m))
            {
                int pos = 0;
                // The row goes before the first shown row with a larger model index: showing 3
                // into [0, 2, 4] gives [0, 2, 3, 4].
                while (pos < m_lOrder.size() && ((Integer) m_lOrder.get(pos)).intValue() < m.intValue())
                    pos++;
                m_lOrder.add(pos, m);
                done.add(m);
            }
        }
        if (done.isEmpty())
            return;
        changed(prev);
        fireRowsShown(toArray(done));
    }

    private static int[] toArray(List l)
    {
        int[] a = new int[l.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = ((Integer) l.get(i)).intValue();
        return a;
    }

    // ------------------------------------------------------------------
    // sorting
    // ------------------------------------------------------------------

    public void setSortingEnabled(boolean bEnabled)
    {
        m_bSortingEnabled = bEnabled;
    }

    /** Sorts again after every change of the model while a sort is set. */
    public void setKeepSortedEnabled(boolean bKeep)
    {
        m_bKeepSorted = bKeep;
    }

    public boolean isSorted()
    {
        return !m_sortKeys.isEmpty();
    }

    /** Forgets the sort without changing the order of the rows. */
    public void clearSortMemory()
    {
        m_sortKeys = Collections.EMPTY_LIST;
        fireSortOrderChanged();
    }

    public void toggleSortOrder(int column)
    {
        if (!m_bSortingEnabled)
            return;
        if (m_table != null)
        {
            // With a table attached, the table decides how a header click sorts, and this method
            // does nothing else.
            m_table.sortByHeader(column);
            return;
        }
        SortOrder order = SortOrder.ASCENDING;
        if (!m_sortKeys.isEmpty())
        {
            SortKey key = (SortKey) m_sortKeys.get(0);
            // A second toggle on the column sorted ascending makes it descending; any other case
            // starts ascending on the given column.
            if (key.getColumn() == column && key.getSortOrder() == SortOrder.ASCENDING)
                order = SortOrder.DESCENDING;
        }
        setSortKeys(Collections.singletonList(new SortKey(column, order)));
    }

    public List getSortKeys()
    {
        return m_sortKeys;
    }

    /** Sorts the shown rows by the keys; null or empty forgets the sort. */
    public void setSortKeys(List keys)
    {
        // The sort order event is fired even for an empty list, but the rows are reordered only
        // when keys remain, so clearing the keys keeps the current order.
        m_sortKeys = keys == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(new ArrayList(keys));
        fireSortOrderChanged();
        if (!m_sortKeys.isEmpty())
        {
            int[] prev = currentViewToModel();
            sort();
            changed(prev);
            fireRowsRemapped();
        }
    }

    private void sort()
    {
        // The Collator compares strings by the default locale's rules rather than by char codes.
        final Collator collator = Collator.getInstance();
        Collections.sort(m_lOrder, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                int ra = ((Integer) a).intValue();
                int rb = ((Integer) b).intValue();
                for (int k = 0; k < m_sortKeys.size(); k++)
                {
                    SortKey key = (SortKey) m_sortKeys.get(k);
                    if (key.getSortOrder() == SortOrder.UNSORTED)
                        continue;
                    Object va = m_model.getValueAt(ra, key.getColumn());
                    Object vb = m_model.getValueAt(rb, key.getColumn());
                    int c;
                    // Nulls sort before any value; Comparable values of the same class, strings
                    // excepted, use their natural order; everything else, strings included,
                    // compares by collated toString text.
                    if (va == null || vb == null)
                        c = va == null ? (vb == null ? 0 : -1) : 1;
                    else if (va instanceof Comparable && va.getClass() == vb.getClass() && !(va instanceof String))
                        c = ((Comparable) va).compareTo(vb);
                    else
                        c = collator.compare(va.toString(), vb.toString());
                    if (c != 0)
                        return key.getSortOrder() == SortOrder.DESCENDING ? -c : c;
                }
                // Ties on every key fall back to model order, so equal rows keep a fixed order.
                return ra - rb;
            }
        });
    }

    // ------------------------------------------------------------------
    // model notifications
    // ------------------------------------------------------------------

    public void modelStructureChanged()
    {
        // A structure change is handled like a change of every row.
        allRowsChanged();
    }

    public void allRowsChanged()
    {
        int[] prev = currentViewToModel();
        int n = getModelRowCount();
        List keep = new ArrayList();
        for (int i = 0; i < m_lOrder.size(); i++)
        {
            // Rows at or past the new model count are dropped from both the list and the hidden
            // set, and the shown rows that remain keep their order.
            if (((Integer) m_lOrder.get(i)).intValue() < n)
                keep.add(m_lOrder.get(i));
        }
        Set hidden = new HashSet();
        for (java.util.Iterator it = m_hidden.iterator(); it.hasNext();)
        {
            Integer m = (Integer) it.next();
            if (m.intValue() < n)
                hidden.add(m);
        }
        m_hidden = hidden;
        m_lOrder = keep;
        // Model rows that are neither shown nor hidden, such as rows added since, are appended at
        // the end.
        for (int m = 0; m < n; m++)
        {
            Integer mi = Integer.valueOf(m);
            if (!m_hidden.contains(mi) && !m_lOrder.contains(mi))
                m_lOrder.add(mi);
        }
        if (m_bKeepSorted && !m_sortKeys.isEmpty())
            sort();
        changed(prev);
    }

    public void rowsInserted(int firstRow, int endRow)
    {
        int[] prev = currentViewToModel();
        int count = endRow - firstRow + 1;
        // Shifting first moves every stored row from firstRow on up by count, freeing those
        // indices for the new rows.
        shift(firstRow, count);
        int pos = m_lOrder.size();
        if (firstRow > 0)
        {
            int v = -1;
            // The new rows go right after the nearest earlier model row still shown, or first if
            // none is. Order [2, 0, 1] with row 1 inserted shifts to [3, 0, 2], finds row 0 at
            // place 1, and gives [3, 0, 1, 2].
            for (int p = firstRow - 1; p >= 0 && v < 0; p--)
                v = m_lOrder.indexOf(Integer.valueOf(p));
            pos = v + 1;
        }
        else
            pos = 0;
        for (int m = firstRow; m <= endRow; m++)
            m_lOrder.add(pos++, Integer.valueOf(m));
        if (m_bKeepSorted && !m_sortKeys.isEmpty())
            sort();
        changed(prev);
    }

    public void rowsDeleted(int firstRow, int endRow)
    {
        int[] prev = currentViewToModel();
        int count = endRow - firstRow + 1;
        for (int m = firstRow; m <= endRow; m++)
        {
            // Removing by Integer value drops the deleted rows from the list and from the hidden
            // set before the rows after them are moved down by count.
            m_lOrder.remove(Integer.valueOf(m));
            m_hidden.remove(Integer.valueOf(m));
        }
        shift(endRow + 1, -count);
        changed(prev);
    }

    public void rowsUpdated(int firstRow, int endRow)
    {
        // Without keep-sorted, changed values leave the order as it is and fire no event.
        if (m_bKeepSorted && !m_sortKeys.isEmpty())
        {
            int[] prev = currentViewToModel();
            sort();
            changed(prev);
        }
    }

    public void rowsUpdated(int firstRow, int endRow, int column)
    {
        rowsUpdated(firstRow, endRow);
    }

    /** Adds <code>count</code> to every model row from <code>from</code> on. */
    private void shift(int from, int count)
    {
        for (int i = 0; i < m_lOrder.size(); i++)
        {
            int m = ((Integer) m_lOrder.get(i)).intValue();
            if (m >= from)
                m_lOrder.set(i, Integer.valueOf(m + count));
        }
        // A fresh set is built because the Integers in a HashSet can't be changed in place; hidden
        // {3, 5} shifted from 4 by 1 becomes {3, 6}.
        Set hidden = new HashSet();
        for (java.util.Iterator it = m_hidden.iterator(); it.hasNext();)
        {
            int m = ((Integer) it.next()).intValue();
            hidden.add(Integer.valueOf(m >= from ? m + count : m));
        }
        m_hidden = hidden;
    }

    // ------------------------------------------------------------------
    // listeners
    // ------------------------------------------------------------------

    public void addRowModelListener(WsTableRowModelListener l)
    {
        // Listeners are kept in a Swing EventListenerList under their interface type, and each
        // fire method builds one event that it passes to all of them.
        m_listeners.add(WsTableRowModelListener.class, l);
    }

    protected void fireRowsHidden(int[] rows)
    {
        WsTableRowModelEvent e = new WsTableRowModelEvent(this, WsTableRowModelEvent.HIDDEN, rows);
        WsTableRowModelListener[] ls = m_listeners.getListeners(WsTableRowModelListener.class);
        for (int i = 0; i < ls.length; i++)
            ls[i].rowsHidden(e);
    }

    protected void fireRowsShown(int[] rows)
    {
        WsTableRowModelEvent e = new WsTableRowModelEvent(this, WsTableRowModelEvent.SHOWN, rows);
        WsTableRowModelListener[] ls = m_listeners.getListeners(WsTableRowModelListener.class);
        for (int i = 0; i < ls.length; i++)
            ls[i].rowsShown(e);
    }

    protected void fireRowsRemapped()
    {
        ChangeEvent e = new ChangeEvent(this);
        WsTableRowModelListener[] ls = m_listeners.getListeners(WsTableRowModelListener.class);
        for (int i = 0; i < ls.length; i++)
            ls[i].rowsRemapped(e);
    }

    protected void fireRowDragged(TableRowModelEvent e)
    {
        WsTableRowModelListener[] ls = m_listeners.getListeners(WsTableRowModelListener.class);
        for (int i = 0; i < ls.length; i++)
            ls[i].rowDragged(e);
    }
}
