package com.ralnoro.workspace;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Column of dates, shown in the default date and time format. One date can be chosen to show
 * as an empty cell ({@link #setShowAsBlankDate(Date)}), e.g. the "not yet" date of a job that
 * has not ended.
 */
public class WsDateTableColumn extends WsAbstractTableColumn
{
    protected Date m_blankDate;

    public WsDateTableColumn(int iModelIndex, String sHeader, int iWidth)
    {
        super(iModelIndex, sHeader, iWidth);
        m_bEditable = false;
        setCellRenderer(new DefaultTableCellRenderer()
        {
            protected void setValue(Object value)
            {
                if (value instanceof Date && !value.equals(m_blankDate))
                    setText(DateFormat.getDateTimeInstance().format((Date) value));
                else if (value instanceof Date || value == null)
                    setText("");
                else
                    setText(value.toString());
            }
        });
    }

    /** Cells holding this date are shown empty. */
    public void setShowAsBlankDate(Date date)
    {
        m_blankDate = date;
    }

    public Class getColumnClass()
    {
        return Date.class;
    }
}
