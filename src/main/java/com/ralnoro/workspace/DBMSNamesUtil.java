package com.ralnoro.workspace;

import com.ralnoro.metadata.DataTable;

/**
 * Quoting of table and column names in code, as the job models quote them
 * (com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil): SAS name literals ('my name'n), or the
 * DBMS's double quotes in pass-through code; regular names stay as they are.
 */
public class DBMSNamesUtil
{
    private DBMSNamesUtil()
    {
    }

    /**
     * Quotes a name when it is not a regular name.
     * @param name the name
     * @param bPassThru true for pass-through (DBMS) code
     * @return the name as it goes into code
     */
    public static String getQuotedString(String name, boolean bPassThru)
    {
        return com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil.getQuotedString(name, bPassThru);
    }

    /**
     * Quotes a name of a table's when the table's names need quotes
     * ({@link DBMSNamesPropertyHandler#needQuotes(DataTable)}) and the name is not regular.
     * @param name the name
     * @param table the table
     * @return the name as it goes into SAS code
     */
    public static String getQuotedString(String name, DataTable table)
    {
        return DBMSNamesPropertyHandler.needQuotes(table) ? getQuotedString(name, false) : name;
    }
}
