package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type ODBC. Any database through ODBC.
 */
public class ODBCType extends BaseDBMSType
{
    public ODBCType()
    {
        super("ODBC", 14, "ODBC");
    }
}
