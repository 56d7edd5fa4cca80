/*
 * Keeps a table's columns as an ordered list, together with a view flag, and keeps both in step
 * with the table's repository object. Adding, removing or moving a column updates the list,
 * records a ColumnUndoable when the model supports undo, and fires a change event that also marks
 * the table changed. A removed column is queued as a deleted object, so the next saveToOMR removes
 * it from the repository. loadFromOMR rebuilds the list from the "Columns" association and reads
 * the view flag from MemberType; saveToOMR writes both back after the base class has stored the
 * name, description and user properties and deleted the removed columns.
 */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.StateUndoable;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the tables: the columns in order (the table's "Columns" in the repository) and the
 * view flag.
 */
public abstract class BaseTable extends AbstractPersistableObject implements ITable
{
    public static final String COLUMN_ADDED = "Table:ColumnAdded";
    public static final String COLUMN_REMOVED = "Table:ColumnRemoved";
    public static final String COLUMN_MOVED = "Table:ColumnMoved";
    public static final String VIEW_CHANGED = "Table:ViewChanged";

    /**
     * The order of this list is the column order that getColumns returns and that saveToOMR writes
     * to the "Columns" association.
     */
    private List m_lColumns = new ArrayList();
    private boolean m_bView;
    private boolean m_bEditable = true;

    public BaseTable(String sID, IModel model)
    {
        super(sID, model);
    }

    public boolean isEditable()
    {
        return m_bEditable;
    }

    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
    }

    /** Sets the columns without events or undo edits (for building a table). */
    protected void initColumns(List lColumns)
    {
        // Copies the list, so later changes to the caller's list do not reach the table; unlike
        // addColumn, it does not call setTable on the columns.
        m_lColumns = new ArrayList(lColumns);
    }

    public IColumn[] getColumns()
    {
        // Returns a new array each time, so changing the array leaves the table's columns as they
        // are.
        return (IColumn[])m_lColumns.toArray(new IColumn[m_lColumns.size()]);
    }

    public int getColumnCount()
    {
        return m_lColumns.size();
    }

    public void addColumn(IColumn column)
    {
        addColumn(m_lColumns.size(), column);
    }

    public void addColumn(int iIndex, IColumn column)
    {
        if (column == null || m_lColumns.contains(column))
            return;
        // Clamps the index into 0..size, so with 3 columns an index of 10 appends at 3 and -2
        // inserts at 0.
        iIndex = Math.max(0, Math.min(iIndex, m_lColumns.size()));
        m_lColumns.add(iIndex, column);
        column.setTable(this);
        // A column that was removed and is added back before the next save leaves the deleted
        // list, so saving does not delete it from the repository.
        removeFromDeletedObjects(column);
        if (isUndoSupported())
            undoableEditHappened(new ColumnUndoable(column, iIndex, -1));
        fireModelChangedEvent(COLUMN_ADDED, column);
    }

    public void removeColumn(IColumn column)
    {
        int iIndex = m_lColumns.indexOf(column);
        if (iIndex < 0)
            return;
        m_lColumns.remove(iIndex);
        // The column's table is not cleared here; the column is deleted from the repository on the
        // next save unless it is added back first.
        addToDeletedObjects(column);
        if (isUndoSupported())
            undoableEditHappened(new ColumnUndoable(column, -1, iIndex));
        fireModelChangedEvent(COLUMN_REMOVED, column);
    }

    public int indexOfColumn(IColumn column)
    {
        return m_lColumns.indexOf(column);
    }

    public void moveColumn(IColumn column, int iNewIndex)
    {
        int iOld = m_lColumns.indexOf(column);
        // The check uses the requested index before it is clamped, so an out-of-range index equal
        // to nothing in the list still goes on to move the column.
        if (iOld < 0 || iOld == iNewIndex)
            return;
        m_lColumns.remove(iOld);
        // The index applies to the list after the removal: moving A to 2 in A,B,C leaves B,C and
        // then inserts A at 2, giving B,C,A.
        m_lColumns.add(Math.max(0, Math.min(iNewIndex, m_lColumns.size())), column);
        if (isUndoSupported())
            undoableEditHappened(new ColumnUndoable(column, iNewIndex, iOld));
        fireModelChangedEvent(COLUMN_MOVED, column);
    }

    public IColumn getColumnWithMatchingName(String sName)
    {
        for (Iterator it = m_lColumns.iterator(); it.hasNext();)
        {
            IColumn col = (IColumn)it.next();
            // Matching ignores case and returns the first hit, so with "Id" and "ID" only the
            // earlier one is found; a null sName matches nothing.
            if (col.getName() != null && col.getName().equalsIgnoreCase(sName))
                return col;
        }
        return null;
    }

    public boolean isView()
    {
        return m_bView;
    }

    public void setView(boolean bView)
    {
        if (m_bView == bView)
            return;
        m_bView = bView;
        fireModelChangedEvent(VIEW_CHANGED, Boolean.valueOf(bView));
    }

    public boolean isCaseSensitive()
    {
        return false;
    }

    public String getTableName(boolean bQuote)
    {
        return getTableName(bQuote, false);
    }

    public String getTableName(boolean bQuote, boolean bPassThru)
    {
        // bPassThru does not affect the result here; only bQuote chooses between the quoted and
        // the plain name.
        return bQuote ? DBMSNamesUtil.getQuotedString(getName(), false) : getName();
    }

    public String getFullNameQuotedAsNeeded(IServer server, boolean bQuote, boolean bPassThru)
        throws BadLibraryDefinitionException
    {
        return getTableName(bQuote, bPassThru);
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        // Clears the list before reading, so a reload replaces the columns instead of appending to
        // them; repository objects that do not load as an IColumn are skipped.
        m_lColumns.clear();
        AssociationList lCols = mdo.getAssociation("Columns");
        for (int i = 0; i < lCols.size(); i++)
        {
            IPersistableObject obj = omr.acquireObject((Root)lCols.get(i));
            if (obj instanceof IColumn)
            {
                m_lColumns.add(obj);
                ((IColumn)obj).setTable(this);
            }
        }
        // Only "VIEW", in any case, makes a view; "DATA", null or any other value gives false.
        m_bView = "VIEW".equalsIgnoreCase(mdo.getAttribute("MemberType"));
        // Clears the changed flag again after the columns were attached, so a freshly loaded table
        // reads as unchanged.
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        mdo.setAttribute("MemberType", m_bView ? "VIEW" : "DATA");
        // Saves each new or changed column first and then rebuilds the association in list order.
        saveAssociation(omr, mdo.getAssociation("Columns"), m_lColumns);
        setChanged(false);
    }

    public boolean isChanged()
    {
        // A changed column makes the table count as changed even when the table's own flag is
        // false.
        if (super.isChanged())
            return true;
        for (Iterator it = m_lColumns.iterator(); it.hasNext();)
            if (((IColumn)it.next()).isChanged())
                return true;
        return false;
    }

    public void updateIDs(Map mapIDs)
    {
        super.updateIDs(mapIDs);
        for (Iterator it = m_lColumns.iterator(); it.hasNext();)
            ((IColumn)it.next()).updateIDs(mapIDs);
    }

    /** Undo of adding, removing or moving a column: the index it had and the index it got. */
    private class ColumnUndoable extends StateUndoable
    {
        private IColumn m_column;

        ColumnUndoable(IColumn column, int iNew, int iOld)
        {
            super(Integer.valueOf(iOld), Integer.valueOf(iNew));
            m_column = column;
        }

        protected void apply(Object state)
        {
            // A negative state removes the column, which undoes an add (its old index is -1); a
            // column still in the list is moved back; a column no longer in the list is added back
            // at the index, which undoes a remove.
            int iIndex = ((Integer)state).intValue();
            if (iIndex < 0)
                removeColumn(m_column);
            else if (m_lColumns.contains(m_column))
                moveColumn(m_column, iIndex);
            else
                addColumn(iIndex, m_column);
        }
    }
}
