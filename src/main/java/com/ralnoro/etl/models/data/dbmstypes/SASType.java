package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type SAS. SAS data sets (the BASE engine): no pass-through.
 */
public class SASType extends BaseDBMSType
{
    public SASType()
    {
        super("SAS", 0, "BASE");
    }

    public boolean isPassThroughSupported()
    {
        return false;
    }

    public String quoteName(String sName)
    {
        return "'" + sName.replace("'", "''") + "'n";
    }
}
