package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.data.IColumn;

/**
 * A column to sort or group by.
 */
public interface ISortColumn
{
    IColumn getColumn();

    boolean isDescending();
}
