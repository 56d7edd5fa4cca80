package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IColumn;

/**
 * DBMS type Hadoop. Hadoop (Hive): names in back quotes; rows cannot be deleted one by one, tables are truncated.
 */
public class HADOOPType extends BaseDBMSType
{
    public HADOOPType()
    {
        super("Hadoop", 6, "HADOOP");
    }

    public boolean isDeleteAllRowsSupported()
    {
        return false;
    }

    public boolean isTruncateSupported()
    {
        return true;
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
