package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type DB2 z/OS. DB2 on z/OS.
 */
public class DB2OS390Type extends BaseDBMSType
{
    public DB2OS390Type()
    {
        super("DB2 z/OS", 3, "DB2");
    }
}
