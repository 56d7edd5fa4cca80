/*
 * Holds one column's metadata (SAS type, length, format, informat, nullability and positions in
 * fixed-width records) and maps it to and from a repository Column object. The setters for type,
 * length, format and informat do nothing when the value is unchanged. Otherwise they record an
 * undoable edit, assign the value and then fire COLUMN_CHANGED with the attribute's name. Quoting
 * of the column name is delegated to DBMSNamesUtil, which uses the owning physical table's rules
 * when there is one. Both loadFromOMR and saveToOMR end by marking the column unchanged.
 */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.StateUndoable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

/**
 * A column: SAS type, length, format, informat, and the positions in fixed-width records.
 */
public class BaseColumn extends AbstractPersistableObject implements IColumn
{
    /**
     * Event id fired by the setters; the event's second argument is the attribute name: "Type",
     * "Length", "Format", "Informat" or "BeginPosition".
     */
    public static final String COLUMN_CHANGED = "Column:Changed";

    private ITable m_table;
    private int m_iType = NUMERIC;
    /**
     * Numeric with length 8 is also the fallback that loadFromOMR uses.
     */
    private int m_iLength = 8;
    private String m_sFormat = "";
    private String m_sInformat = "";
    private boolean m_bNullable = true;
    /**
     * A begin position of 0 means the column has no position in the record.
     */
    private int m_iBegin;
    /**
     * An end position of 0 means the end is derived from the begin position and the length (see
     * getEndPosition).
     */
    private int m_iEnd;

    public BaseColumn(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "Column";
    }

    public boolean isEditable()
    {
        return true;
    }

    public ITable getTable()
    {
        return m_table;
    }

    public void setTable(ITable table)
    {
        m_table = table;
    }

    public String getColumnName(boolean bQuote, boolean bPassThru)
    {
        if (!bQuote)
            return getName();
        // Only a BasePhysicalTable supplies DBMS-specific quoting. Any other table, or no table at
        // all, gets the generic quoting.
        if (m_table instanceof BasePhysicalTable)
            return DBMSNamesUtil.getQuotedString(getName(), (BasePhysicalTable)m_table, bPassThru);
        return DBMSNamesUtil.getQuotedString(getName(), bPassThru);
    }

    public String getFullColumnName(boolean bQuote, boolean bPassThru)
    {
        // With no table, or a table whose name is empty, the result is the bare column name and
        // has no "." prefix.
        String sTable = m_table != null ? m_table.getTableName(bQuote, bPassThru) : "";
        String sCol = getColumnName(bQuote, bPassThru);
        return sTable.length() > 0 ? sTable + "." + sCol : sCol;
    }

    public int getType()
    {
        return m_iType;
    }

    public void setType(int iType)
    {
        if (iType == m_iType)
            return;
        // The edit is recorded before the assignment and the event is fired last, so listeners
        // already see the new value.
        recordChange("Type", Integer.valueOf(m_iType), Integer.valueOf(iType));
        m_iType = iType;
        fireModelChangedEvent(COLUMN_CHANGED, "Type");
    }

    public int getLength()
    {
        return m_iLength;
    }

    public void setLength(int iLength)
    {
        if (iLength == m_iLength)
            return;
        recordChange("Length", Integer.valueOf(m_iLength), Integer.valueOf(iLength));
        m_iLength = iLength;
        fireModelChangedEvent(COLUMN_CHANGED, "Length");
    }

    public String getFormat()
    {
        return m_sFormat;
    }

    public void setFormat(String sFormat)
    {
        // Null is stored as "", so assigning null to a column whose format is "" is no change and
        // fires nothing.
        if (sFormat == null)
            sFormat = "";
        if (sFormat.equals(m_sFormat))
            return;
        recordChange("Format", m_sFormat, sFormat);
        m_sFormat = sFormat;
        fireModelChangedEvent(COLUMN_CHANGED, "Format");
    }

    public String getInformat()
    {
        return m_sInformat;
    }

    public void setInformat(String sInformat)
    {
        if (sInformat == null)
            sInformat = "";
        if (sInformat.equals(m_sInformat))
            return;
        recordChange("Informat", m_sInformat, sInformat);
        m_sInformat = sInformat;
        fireModelChangedEvent(COLUMN_CHANGED, "Informat");
    }

    public boolean isNullable()
    {
        return m_bNullable;
    }

    public int getBeginPosition()
    {
        return m_iBegin;
    }

    public int getEndPosition()
    {
        // A stored end position wins. Otherwise, begin 5 with length 10 gives 5 + 10 - 1 = 14, and
        // begin 0 gives 0.
        return m_iEnd > 0 ? m_iEnd : (m_iBegin > 0 ? m_iBegin + m_iLength - 1 : 0);
    }

    public void setBeginPosition(int iPosition)
    {
        if (iPosition == m_iBegin)
            return;
        m_iBegin = iPosition;
        // Clearing the stored end makes the end follow the begin position and the length again.
        // This setter records no undoable edit.
        m_iEnd = 0;
        fireModelChangedEvent(COLUMN_CHANGED, "BeginPosition");
    }

    public void deepCopy(IColumn column)
    {
        setName(column.getName());
        setDescription(column.getDescription());
        setType(column.getType());
        setLength(column.getLength());
        setFormat(column.getFormat());
        setInformat(column.getInformat());
        // Nullability and positions are assigned directly, so copying them fires no event. The end
        // is copied as the derived value, so it stays fixed if this column's length changes later.
        m_bNullable = column.isNullable();
        m_iBegin = column.getBeginPosition();
        m_iEnd = column.getEndPosition();
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        String sName = mdo.getAttribute("SASColumnName");
        if (sName != null && sName.length() > 0)
            initName(sName);
        // Only "C", in any case, reads as character; a missing or different value reads as
        // numeric.
        m_iType = "C".equalsIgnoreCase(mdo.getAttribute("SASColumnType")) ? CHARACTER : NUMERIC;
        // 8 is passed as the fallback length, matching the field's default.
        m_iLength = toInt(mdo.getAttribute("SASColumnLength"), 8);
        m_sFormat = nvl(mdo.getAttribute("SASFormat"));
        m_sInformat = nvl(mdo.getAttribute("SASInformat"));
        // The column is nullable unless the attribute is exactly "0", so a missing attribute
        // counts as nullable.
        m_bNullable = !"0".equals(mdo.getAttribute("IsNullable"));
        m_iBegin = toInt(mdo.getAttribute("BeginPosition"), 0);
        m_iEnd = toInt(mdo.getAttribute("EndPosition"), 0);
        // Fields are written directly here, so loading fires no change events and records no
        // undoable edits.
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        mdo.setAttribute("SASColumnName", getName());
        // Writes C or N, the same codes that loadFromOMR reads back.
        mdo.setAttribute("SASColumnType", (m_iType == CHARACTER) ? "C" : "N");
        mdo.setAttribute("SASColumnLength", Integer.toString(m_iLength));
        mdo.setAttribute("SASFormat", m_sFormat);
        mdo.setAttribute("SASInformat", m_sInformat);
        mdo.setAttribute("IsNullable", m_bNullable ? "1" : "0");
        mdo.setAttribute("BeginPosition", Integer.toString(m_iBegin));
        // The stored end is saved as it is, 0 when derived, so after a reload the end is derived
        // again from begin and length.
        mdo.setAttribute("EndPosition", Integer.toString(m_iEnd));
        setChanged(false);
    }

    /** Records an undoable change of the type, length, format or informat. */
    private void recordChange(String sAttribute, Object oldValue, Object newValue)
    {
        // Without undo support the caller still applies the change; it simply cannot be undone.
        if (isUndoSupported())
            undoableEditHappened(new AttributeUndoable(sAttribute, oldValue, newValue));
    }

    /** Undo of a change of the type, length, format or informat. */
    private class AttributeUndoable extends StateUndoable
    {
        private String m_sAttribute;

        AttributeUndoable(String sAttribute, Object oldValue, Object newValue)
        {
            super(oldValue, newValue);
            m_sAttribute = sAttribute;
        }

        /**
         * Dispatches on the attribute name, and any name other than Type, Length or Format goes to
         * setInformat. Replaying through the setter fires COLUMN_CHANGED as a normal edit would.
         */
        protected void apply(Object state)
        {
            if ("Type".equals(m_sAttribute))
                setType(((Integer)state).intValue());
            else if ("Length".equals(m_sAttribute))
                setLength(((Integer)state).intValue());
            else if ("Format".equals(m_sAttribute))
                setFormat((String)state);
            else
                setInformat((String)state);
        }
    }
}
