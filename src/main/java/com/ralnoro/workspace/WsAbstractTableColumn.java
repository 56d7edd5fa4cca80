package com.ralnoro.workspace;

import javax.swing.table.TableColumn;

/**
 * A column of a {@link WsAbstractTableModel}: its header, width, cell renderer and editor, the
 * value new rows get ({@link #getDefaultValue()}), whether it may be edited and how a new value
 * is checked ({@link #validateValue(Object, WsAbstractTableModel, int)}). Columns made with the
 * no-argument constructor are hidden: they keep values (objects) the table does not show.
 */
public class WsAbstractTableColumn extends TableColumn
{
    protected boolean m_bEditable = true;
    protected boolean m_bHidden = false;
    protected Object m_oDefaultValue;

    /** A hidden column. */
    public WsAbstractTableColumn()
    {
        super();
        m_bHidden = true;
        m_bEditable = false;
        setMinWidth(0);
        setPreferredWidth(0);
    }

    public WsAbstractTableColumn(int iModelIndex, String sHeader, int iWidth)
    {
        super(iModelIndex, iWidth);
        setHeaderValue(sHeader);
        setIdentifier(sHeader != null ? sHeader : Integer.valueOf(iModelIndex));
        m_bHidden = sHeader == null && iWidth == 0;
    }

    /** The column's name (its header text), for the columns' messages. */
    public String getName()
    {
        return getHeaderValue() == null ? null : getHeaderValue().toString();
    }

    /** True for columns whose values the table does not show. */
    public boolean isHidden()
    {
        return m_bHidden;
    }

    public boolean isEditable()
    {
        return m_bEditable;
    }

    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
    }

    /** The class of the column's values. */
    public Class getColumnClass()
    {
        return Object.class;
    }

    /** The value a new row gets in this column. */
    public Object getDefaultValue()
    {
        return m_oDefaultValue;
    }

    public void setDefaultValue(Object value)
    {
        m_oDefaultValue = value;
    }

    /**
     * Checks a value before the model stores it in the row; false refuses it. The base column
     * accepts every value.
     */
    public boolean validateValue(Object value, WsAbstractTableModel model, int iRow)
    {
        return true;
    }
}
