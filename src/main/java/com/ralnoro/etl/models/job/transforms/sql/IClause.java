package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;

/**
 * A clause of a query (WHERE, GROUP BY, HAVING, ORDER BY).
 */
public interface IClause
{
    ClauseType getClauseType();
}
