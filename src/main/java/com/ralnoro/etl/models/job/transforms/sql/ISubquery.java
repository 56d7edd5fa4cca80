package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;

/**
 * A query inside another (in FROM, or in a condition).
 */
public interface ISubquery extends IQuery
{
    ISourceTable[] getQuerySourceTables();

    boolean containedInQuerySourceTables(IPhysicalTable table);

    /** The source tables of the subquery (and of its nested ones) that stand for the table. */
    ISourceTable[] findInAllQuerySourceTables(ITable table);

    void removeQuerySourceTable(ISourceTable table);
}
