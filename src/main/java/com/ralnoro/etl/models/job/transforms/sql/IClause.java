package com.ralnoro.etl.models.job.transforms.sql;

/**
 * A clause of a query (WHERE, GROUP BY, HAVING, ORDER BY).
 */
public interface IClause
{
}
