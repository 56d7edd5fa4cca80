package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.ITable;

/**
 * A table in a query's FROM clause, with its alias.
 */
public interface ISourceTable extends ISQLSource
{
    ITable getAliasedTable();

    String getAliasName();

    void setAliasName(String sAlias);

    /** True when the table can be read in pass-through (a DBMS table). */
    boolean isPassThruSupported();

    /** True when the table must be copied into the database (upload library) for pass-through. */
    boolean isMoveTableToUploadLibrary();

    /** Makes the query read the table's copy in the upload library. */
    void moveTable();

    boolean isMoved();

    /** Makes the query read the table itself again. */
    void resetAttributes();
}
