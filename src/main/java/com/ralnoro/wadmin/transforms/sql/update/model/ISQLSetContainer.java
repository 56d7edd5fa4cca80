package com.ralnoro.wadmin.transforms.sql.update.model;

import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;

/**
 * An SQL step whose statement sets columns of its target table ({@link SetStatement}): the SQL
 * update (SET ... WHERE) and the SQL merge (its update and insert parts).
 */
public interface ISQLSetContainer extends ISQLTransform
{
    /** @return true when the statement applies to every row (no WHERE clause) */
    boolean isAllRows();

    /** @param bAllRows true to apply the statement to every row, false to apply the WHERE clause */
    void setIsAllRows(boolean bAllRows);
}
