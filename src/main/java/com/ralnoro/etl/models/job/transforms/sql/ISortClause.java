package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.job.transforms.common.ISortColumn;

/**
 * A GROUP BY or ORDER BY clause: columns in order.
 */
public interface ISortClause extends IClause
{
    ISortColumn[] getSortColumns();

    void removeSortColumn(ISortColumn column);
}
