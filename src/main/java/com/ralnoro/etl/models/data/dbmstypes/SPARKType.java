package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IColumn;

/**
 * DBMS type Spark. Spark SQL: names in back quotes.
 */
public class SPARKType extends BaseDBMSType
{
    public SPARKType()
    {
        super("Spark", 7, "SPARK");
    }

    public boolean isDeleteAllRowsSupported()
    {
        return false;
    }

    public String quoteName(String sName)
    {
        return "`" + sName.replace("`", "") + "`";
    }

    public String getNativeColumnType(IColumn column)
    {
        if ((column.getType() == IColumn.CHARACTER))
            return "string";
        return "double";
    }
}
