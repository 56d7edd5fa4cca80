package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type SASIOLA. In-memory analytic server tables (SASIOLA engine): no pass-through, no deleting of rows.
 */
public class SASIOLAType extends BaseDBMSType
{
    public SASIOLAType()
    {
        super("SASIOLA", 9, "SASIOLA");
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
