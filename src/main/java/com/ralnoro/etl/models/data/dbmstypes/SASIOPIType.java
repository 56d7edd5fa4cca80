package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type SASIOPI. Pivotal (SASIOPI engine).
 */
public class SASIOPIType extends BaseDBMSType
{
    public SASIOPIType()
    {
        super("SASIOPI", 12, "SASIOPI");
    }

    public boolean isDeleteAllRowsSupported()
    {
        return false;
    }
}
