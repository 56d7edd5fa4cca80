package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Sorts the rows of a {@link WATable} by clicking the column headers. It maps table rows to
 * model rows ({@link #getRowIndex(int)}), tells table model listeners when the order changes,
 * and can give the model's rows in the order shown ({@link #syncModel(Object[])}).
 */
public class IndexTableSorter extends TableRowSorter
{
    private final List m_listeners = new ArrayList();

    public IndexTableSorter(TableModel model)
    {
        super(model);
        addRowSorterListener(new RowSorterListener()
        {
            public void sorterChanged(RowSorterEvent e)
            {
                if (e.getType() != RowSorterEvent.Type.SORTED)
                    return;
                TableModelEvent tme = new TableModelEvent((TableModel) getModel());
                List ls = new ArrayList(m_listeners);
                for (int i = 0; i < ls.size(); i++)
                    ((TableModelListener) ls.get(i)).tableChanged(tme);
            }
        });
    }

    /** The model row shown in the table row. */
    public int getRowIndex(int iViewRow)
    {
        return convertRowIndexToModel(iViewRow);
    }

    /** Tells the listener each time the rows are sorted anew. */
    public void addTableModelListener(TableModelListener l)
    {
        m_listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l)
    {
        m_listeners.remove(l);
    }

    /** The model's rows (given in model order) in the order the table shows them. */
    public Object[] syncModel(Object[] aRows)
    {
        Object[] result = new Object[aRows.length];
        int n = Math.min(getViewRowCount(), aRows.length);
        for (int i = 0; i < n; i++)
            result[i] = aRows[convertRowIndexToModel(i)];
        for (int i = n; i < aRows.length; i++)
            result[i] = aRows[i];
        return result;
    }
}
