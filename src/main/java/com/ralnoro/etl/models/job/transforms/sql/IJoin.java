package com.ralnoro.etl.models.job.transforms.sql;

/**
 * A join of two sources with its ON conditions.
 */
public interface IJoin extends ISQLSource
{
    ISQLSource getLeftSide();

    ISQLSource getRightSide();

    /** "inner", "left", "right" or "full". */
    String getJoinType();
}
