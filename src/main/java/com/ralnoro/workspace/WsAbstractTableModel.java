package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model whose columns are {@link WsAbstractTableColumn}s and whose rows are Lists of
 * values, one per column (visible columns first, then the hidden ones).
 * <p>
 * Like a property tab, the model moves data between a store and itself:
 * {@link #populateStore()} reads the store, {@link #moveDataToModel()} fills the rows from it
 * and {@link #moveDataToStore()} writes them back. Values set through
 * {@link #setValueAt(Object, int, int)} are checked by their column first.
 */
public abstract class WsAbstractTableModel extends AbstractTableModel
{
    /** The columns, visible ones first. */
    protected WsAbstractTableColumn[] m_aColumns = new WsAbstractTableColumn[0];

    /** The rows; each a List of column values. */
    protected List m_lData = new ArrayList();

    /** Number of rows ever added, for naming new rows. */
    protected int m_nRowInstances = 0;

    protected boolean m_bStorePopulated = false;

    /** Number of columns the table shows: the columns less the hidden ones. */
    public int getColumnCount()
    {
        return m_aColumns == null ? 0 : Math.max(0, m_aColumns.length - getHiddenColumnCount());
    }

    /** Number of hidden columns that follow the shown ones. */
    public int getHiddenColumnCount()
    {
        return 0;
    }

    /** The column definition at the model index. */
    public WsAbstractTableColumn getColumn(int iColumn)
    {
        return m_aColumns[iColumn];
    }

    public String getColumnName(int iColumn)
    {
        if (m_aColumns != null && iColumn < m_aColumns.length && m_aColumns[iColumn] != null)
        {
            Object header = m_aColumns[iColumn].getHeaderValue();
            return header == null ? "" : header.toString();
        }
        return super.getColumnName(iColumn);
    }

    public Class getColumnClass(int iColumn)
    {
        if (m_aColumns != null && iColumn < m_aColumns.length && m_aColumns[iColumn] != null)
            return m_aColumns[iColumn].getColumnClass();
        return Object.class;
    }

    public int getRowCount()
    {
        return m_lData.size();
    }

    public Object getValueAt(int iRow, int iColumn)
    {
        List row = (List) m_lData.get(iRow);
        return iColumn < row.size() ? row.get(iColumn) : null;
    }

    /** Stores the value unless its column refuses it. */
    public void setValueAt(Object value, int iRow, int iColumn)
    {
        WsAbstractTableColumn col = iColumn < m_aColumns.length ? m_aColumns[iColumn] : null;
        if (col != null && !col.validateValue(value, this, iRow))
            return;
        List row = (List) m_lData.get(iRow);
        while (row.size() <= iColumn)
            row.add(null);
        row.set(iColumn, value);
        fireTableCellUpdated(iRow, iColumn);
    }

    public boolean isCellEditable(int iRow, int iColumn)
    {
        WsAbstractTableColumn col = iColumn < m_aColumns.length ? m_aColumns[iColumn] : null;
        return col != null && col.isEditable();
    }

    // ------------------------------------------------------------------
    // rows
    // ------------------------------------------------------------------

    /** A copy of the row's values. */
    public List getRowValues(int iRow)
    {
        return new ArrayList((List) m_lData.get(iRow));
    }

    /** Replaces the values of the row. */
    public void setRowValues(int iRow, List values)
    {
        m_lData.set(iRow, new ArrayList(values));
        fireTableRowsUpdated(iRow, iRow);
    }

    /** The values a new row gets: each column's default value. */
    public List createDefaultRowValues()
    {
        int n = getColumnCount() + getHiddenColumnCount();
        List values = new ArrayList(n);
        for (int i = 0; i < n; i++)
        {
            WsAbstractTableColumn col = i < m_aColumns.length ? m_aColumns[i] : null;
            values.add(col == null ? null : col.getDefaultValue());
        }
        return values;
    }

    /**
     * Inserts a row of values (missing values become null) AFTER the row iRow: the new row
     * becomes row iRow + 1; -1 inserts it as the first row, getRowCount() - 1 appends it.
     */
    public void insertRow(int iRow, List values)
    {
        List row = new ArrayList(values);
        int n = getColumnCount() + getHiddenColumnCount();
        while (row.size() < n)
            row.add(null);
        int at = Math.max(0, Math.min(iRow + 1, m_lData.size()));
        m_lData.add(at, row);
        m_nRowInstances++;
        fireTableRowsInserted(at, at);
    }

    public void deleteRow(int iRow)
    {
        m_lData.remove(iRow);
        fireTableRowsDeleted(iRow, iRow);
    }

    /** Removes every row. */
    public void clear()
    {
        int n = m_lData.size();
        m_lData.clear();
        if (n > 0)
            fireTableRowsDeleted(0, n - 1);
    }

    /** Announces that the model was filled anew. */
    public void fireTableModelPopulated()
    {
        m_nRowInstances = Math.max(m_nRowInstances, m_lData.size());
        fireTableChanged(new TableModelEvent(this));
    }

    /** The rows whose value in the column equals the value. */
    public int[] findRows(int iColumn, Object value)
    {
        List found = new ArrayList();
        for (int i = 0; i < m_lData.size(); i++)
        {
            Object o = getValueAt(i, iColumn);
            if (o == value || (o != null && o.equals(value)))
                found.add(Integer.valueOf(i));
        }
        return toArray(found);
    }

    /**
     * The rows the matcher matches: a List matches rows that start with its values; any other
     * object matches the rows (Lists of values) it says it equals.
     */
    public int[] findRows(Object matcher)
    {
        List found = new ArrayList();
        for (int i = 0; i < m_lData.size(); i++)
        {
            List row = (List) m_lData.get(i);
            boolean bMatch;
            if (matcher instanceof List)
            {
                List l = (List) matcher;
                bMatch = l.size() <= row.size();
                for (int k = 0; bMatch && k < l.size(); k++)
                {
                    Object a = l.get(k);
                    Object b = row.get(k);
                    bMatch = a == b || (a != null && a.equals(b));
                }
            }
            else
                bMatch = matcher != null && matcher.equals(row);
            if (bMatch)
                found.add(Integer.valueOf(i));
        }
        return toArray(found);
    }

    private static int[] toArray(List l)
    {
        int[] a = new int[l.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = ((Integer) l.get(i)).intValue();
        return a;
    }

    // ------------------------------------------------------------------
    // data life cycle
    // ------------------------------------------------------------------

    /** Reads the store; the base model has nothing to read. */
    public void populateStore() throws MdException, RemoteException
    {
    }

    /** Fills the rows from the store. */
    public void moveDataToModel() throws MdException, RemoteException
    {
    }

    /** Writes the rows into the store. */
    public void moveDataToStore() throws MdException, RemoteException
    {
    }

    public boolean isStorePopulated()
    {
        return m_bStorePopulated;
    }

    public void setStorePopulated(boolean bPopulated)
    {
        m_bStorePopulated = bPopulated;
    }
}
