package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type SASIOIMP. Impala (SASIOIMP engine): names in back quotes.
 */
public class SASIOIMPType extends BaseDBMSType
{
    public SASIOIMPType()
    {
        super("SASIOIMP", 10, "SASIOIMP");
    }

    public boolean isDeleteAllRowsSupported()
    {
        return false;
    }

    public String quoteName(String sName)
    {
        return "`" + sName.replace("`", "") + "`";
    }
}
