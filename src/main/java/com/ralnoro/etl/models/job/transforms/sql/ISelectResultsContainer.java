package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMapping;

/**
 * The select list of a query: the target columns and the mappings that compute them.
 */
public interface ISelectResultsContainer
{
    ITable[] getTargetTables();

    IMapping[] getMappings();

    /** The ordinary (non-special) mapping writing the column, or null. */
    IMapping getOrdinaryMappingsForTargetColumn(IColumn column);

    /** A new mapping of the sources to the targets. */
    IMapping addMapping(IColumn[] aSources, IColumn[] aTargets);
}
