package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the workspace's list tables: rows are ArrayLists of values in
 * {@link #data}, column titles are in {@link #columnNames}. A column with choices
 * ({@link #getColumnChoices(int)}) is edited with a combo box by {@link WATable}.
 * <p>
 * Changes can be undone: the <code>undoable...</code> methods change the rows and return the
 * edit; a value set by a cell editor through {@link #setValueAt(Object, int, int)} leaves its
 * edit in {@link #getPersistedUndo()} and raises {@link #getUndoableSet()} until the owner takes
 * it into its undo manager and resets both.
 */
public abstract class WATableModel extends AbstractTableModel
{
    /** The rows; each an ArrayList of column values. */
    protected ArrayList data = new ArrayList();

    /** The column titles. */
    protected Vector columnNames = new Vector();

    /** Number of rows ever added, for naming new rows. */
    protected int instanceCount = 1;

    /** True after a cell edit left an edit in {@link #persistedUndo}. */
    protected boolean undoableSet = false;

    /** True when the last change came from an undo. */
    protected boolean undoFlag = false;

    /** The edit of the last cell edit. */
    protected WAUndoable persistedUndo;

    public WATableModel()
    {
    }

    public int getRowCount()
    {
        return data.size();
    }

    public int getColumnCount()
    {
        return columnNames.size();
    }

    public String getColumnName(int column)
    {
        return column < columnNames.size() ? String.valueOf(columnNames.get(column)) : "";
    }

    public Object getValueAt(int row, int column)
    {
        List r = (List) data.get(row);
        return column < r.size() ? r.get(column) : null;
    }

    public boolean isCellEditable(int row, int column)
    {
        return true;
    }

    /** Sets the value and keeps the edit for the owner's undo manager. */
    public void setValueAt(Object value, int row, int column)
    {
        // An unchanged value still leaves its edit: the notes, documents and
        // columns panels read a missing edit as a refused value and skip edits whose old and new
        // values are equal.
        persistedUndo = undoableSetValueAt(value, row, column);
        undoableSet = true;
    }

    /** Sets the value and returns the edit that undoes it. */
    public WAUndoable undoableSetValueAt(Object value, int row, int column)
    {
        ArrayList r = (ArrayList) data.get(row);
        while (r.size() <= column)
            r.add(null);
        Object old = r.get(column);
        r.set(column, value);
        fireTableCellUpdated(row, column);
        return new UndoableSet(this, r, column, old, value);
    }

    /** The values a column offers; empty when the column takes free input. */
    public String[] getColumnChoices(int column)
    {
        return new String[0];
    }

    /** The value of a new row in a column of the given class. */
    protected Object getDefaultObject(Class cls, int column)
    {
        if (cls == String.class)
            return "";
        if (cls == Integer.class)
            return Integer.valueOf(0);
        if (cls == Boolean.class)
            return Boolean.FALSE;
        if (cls == ArrayList.class)
            return new ArrayList();
        return null;
    }

    /** The label of the row in the row header. */
    public String getRowName(int row)
    {
        return String.valueOf(row + 1);
    }

    /** A new row: the first choice of columns with choices, else the default object. */
    protected ArrayList createBlankRow()
    {
        ArrayList row = new ArrayList();
        for (int col = 0; col < getColumnCount(); col++)
        {
            String[] choices = getColumnChoices(col);
            if (choices == null || choices.length == 0)
                row.add(getDefaultObject(getColumnClass(col), col));
            else
                row.add(choices[0]);
        }
        return row;
    }

    /** Inserts a new row after the given row (at the end when it is the row count). */
    public WAUndoable undoableInsertBlankRow(int srcIndex)
    {
        int index = srcIndex < data.size() ? srcIndex + 1 : data.size();
        ArrayList row = createBlankRow();
        data.add(index, row);
        instanceCount++;
        fireTableRowsInserted(index, index);
        return new UndoableInsertRow(this, row, index);
    }

    /** Adds a new row at the end. */
    public void appendBlankRow()
    {
        ArrayList row = createBlankRow();
        data.add(row);
        instanceCount++;
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    /** Deletes the row and returns the edit that puts it back. */
    public WAUndoable undoableDeleteRow(int row)
    {
        ArrayList r = (ArrayList) data.remove(row);
        fireTableRowDeleted(row, r);
        return new UndoableDeleteRow(this, r, row);
    }

    /** Deletes the row; false when there is no such row. */
    public boolean deleteRow(int row)
    {
        if (row < 0 || row >= data.size())
            return false;
        ArrayList r = (ArrayList) data.remove(row);
        fireTableRowDeleted(row, r);
        return true;
    }

    /** Announces that the row, whose values are given, was deleted. */
    public void fireTableRowDeleted(int index, ArrayList row)
    {
        fireTableRowsDeleted(index, index);
    }

    /** The rows. */
    public ArrayList getDataVector()
    {
        return data;
    }

    /** Replaces the rows by the given ones (e.g. the rows in the order a sort shows them). */
    public void sync(Object[] rows)
    {
        data = new ArrayList(rows.length);
        for (int i = 0; i < rows.length; i++)
            data.add(rows[i]);
        fireTableDataChanged();
    }

    public boolean getUndoableSet()
    {
        return undoableSet;
    }

    public void resetUndoableSet()
    {
        undoableSet = false;
    }

    public WAUndoable getPersistedUndo()
    {
        return persistedUndo;
    }

    public void resetPersistedUndo()
    {
        persistedUndo = null;
    }

    /** Undoes and redoes the change of one cell. */
    public static class UndoableSet extends WAUndoable
    {
        private final WATableModel m_model;
        private final ArrayList m_row;
        private final int m_iColumn;
        private final Object m_old;
        private final Object m_new;

        public UndoableSet(WATableModel model, ArrayList row, int column, Object oldValue, Object newValue)
        {
            m_model = model;
            m_row = row;
            m_iColumn = column;
            m_old = oldValue;
            m_new = newValue;
        }

        /** @return the value before the change; an empty cell reads as "" */
        public Object getOldValue()
        {
            return m_old == null ? "" : m_old;
        }

        /** @return the value after the change; an empty cell reads as "" */
        public Object getNewValue()
        {
            return m_new == null ? "" : m_new;
        }

        private void set(Object value)
        {
            m_row.set(m_iColumn, value);
            int index = m_model.data.indexOf(m_row);
            if (index >= 0)
                m_model.fireTableCellUpdated(index, m_iColumn);
        }

        public void undo()
        {
            super.undo();
            m_model.undoFlag = true;
            set(m_old);
        }

        public void redo()
        {
            super.redo();
            set(m_new);
        }
    }

    /** Undoes and redoes the insertion of a row. */
    protected static class UndoableInsertRow extends WAUndoable
    {
        private final WATableModel m_model;
        private final ArrayList m_row;
        private final int m_iIndex;

        public UndoableInsertRow(WATableModel model, ArrayList row, int index)
        {
            m_model = model;
            m_row = row;
            m_iIndex = index;
        }

        private int indexOfRow()
        {
            for (int i = 0; i < m_model.data.size(); i++)
                if (m_model.data.get(i) == m_row)
                    return i;
            return -1;
        }

        public void undo()
        {
            super.undo();
            m_model.undoFlag = true;
            int index = indexOfRow();
            if (index < 0)
                return;
            m_model.data.remove(index);
            m_model.fireTableRowDeleted(index, m_row);
        }

        public void redo()
        {
            super.redo();
            m_model.data.add(m_iIndex, m_row);
            m_model.fireTableRowsInserted(m_iIndex, m_iIndex);
        }
    }

    /** Undoes and redoes the deletion of a row. */
    protected static class UndoableDeleteRow extends WAUndoable
    {
        private final WATableModel m_model;
        private final ArrayList m_row;
        private final int m_iIndex;

        public UndoableDeleteRow(WATableModel model, ArrayList row, int index)
        {
            m_model = model;
            m_row = row;
            m_iIndex = index;
        }

        public void undo()
        {
            super.undo();
            m_model.undoFlag = true;
            m_model.data.add(m_iIndex, m_row);
            m_model.fireTableRowsInserted(m_iIndex, m_iIndex);
        }

        public void redo()
        {
            super.redo();
            m_model.data.remove(m_iIndex);
            m_model.fireTableRowDeleted(m_iIndex, m_row);
        }
    }
}
