/*
 * Describes SQL Server as a DBMS type that supports bulk load and truncate and maps columns to
 * varchar or float.
 */
package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IColumn;

/**
 * DBMS type SQL Server. Microsoft SQL Server: bulk load, truncate.
 */
public class SQLSVRType extends BaseDBMSType
{
    public SQLSVRType()
    {
        super("SQL Server", 5, "SQLSVR");
    }

    public boolean isBulkloadSupported()
    {
        return true;
    }

    public boolean isTruncateSupported()
    {
        return true;
    }

    public String getNativeColumnType(IColumn column)
    {
        // A character column of length 20 becomes varchar(20); a column of any other type becomes
        // float.
        if ((column.getType() == IColumn.CHARACTER))
            return "varchar(" + column.getLength() + ")";
        return "float";
    }
}
