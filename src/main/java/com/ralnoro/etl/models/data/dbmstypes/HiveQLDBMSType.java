package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IColumn;

/**
 * Base of the DBMS types that speak HiveQL (Hadoop, Spark): names in back quotes, columns of type
 * string or double, no deleting of rows one by one.
 */
abstract class HiveQLDBMSType extends BaseDBMSType
{
    protected HiveQLDBMSType(String sName, int iID, String sEngine)
    {
        super(sName, iID, sEngine);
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
