package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type SASHDAT. SASHDAT tables in HDFS: written whole, no pass-through, no deleting of rows.
 */
public class SASHDATType extends BaseDBMSType
{
    public SASHDATType()
    {
        super("SASHDAT", 8, "SASHDAT");
    }

    public boolean isPassThroughSupported()
    {
        return false;
    }

    public boolean isDeleteAllRowsSupported()
    {
        return false;
    }
}
