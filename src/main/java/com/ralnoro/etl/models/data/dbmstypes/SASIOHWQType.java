package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type SASIOHWQ. HAWQ (SASIOHWQ engine).
 */
public class SASIOHWQType extends BaseDBMSType
{
    public SASIOHWQType()
    {
        super("SASIOHWQ", 11, "SASIOHWQ");
    }

    public boolean isDeleteAllRowsSupported()
    {
        return false;
    }
}
