package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;

/**
 * A column of a GROUP BY or ORDER BY clause.
 */
public class SortColumn implements ISortColumn
{
    private IColumn m_column;
    private boolean m_bDescending;

    public SortColumn(IColumn column, boolean bDescending)
    {
        m_column = column;
        m_bDescending = bDescending;
    }

    public IColumn getColumn()
    {
        return m_column;
    }

    public boolean isDescending()
    {
        return m_bDescending;
    }
}
