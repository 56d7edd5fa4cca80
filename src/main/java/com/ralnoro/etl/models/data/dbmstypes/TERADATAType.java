/*
 * Describes Teradata as a DBMS type that supports bulk load and maps columns to varchar of their
 * length or to float.
 */
package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IColumn;

/**
 * DBMS type Teradata. Teradata: bulk load (FastLoad).
 */
public class TERADATAType extends BaseDBMSType
{
    public TERADATAType()
    {
        super("Teradata", 4, "TERADATA");
    }

    public boolean isBulkloadSupported()
    {
        return true;
    }

    public String getNativeColumnType(IColumn column)
    {
        // A character column of length 30 yields varchar(30); any other type yields float.
        if ((column.getType() == IColumn.CHARACTER))
            return "varchar(" + column.getLength() + ")";
        return "float";
    }
}
