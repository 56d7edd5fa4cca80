package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type DB2 UNIX/PC. DB2 on UNIX and PC: bulk load, truncate.
 */
public class DB2UNXPCType extends BaseDBMSType
{
    public DB2UNXPCType()
    {
        super("DB2 UNIX/PC", 2, "DB2");
    }

    public boolean isBulkloadSupported()
    {
        return true;
    }

    public boolean isTruncateSupported()
    {
        return true;
    }
}
