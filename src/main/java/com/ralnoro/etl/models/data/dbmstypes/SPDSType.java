package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type SPDS. SPD Server tables: SQL options go through the spdssqlr macro variable or a RESET statement.
 */
public class SPDSType extends BaseDBMSType
{
    public SPDSType()
    {
        super("SPDS", 13, "SASSPDS");
    }

    public String quoteName(String sName)
    {
        return "'" + sName.replace("'", "''") + "'n";
    }
}
