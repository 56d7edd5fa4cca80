package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.IColumn;

/**
 * A column of an aliased table (alias.column).
 */
public interface IAliasColumn extends IColumn
{

    /** alias.column, quoted as asked; the server may be null. */
    String getFullColumnName(boolean bQuote, boolean bPassThru, Object server);
}
