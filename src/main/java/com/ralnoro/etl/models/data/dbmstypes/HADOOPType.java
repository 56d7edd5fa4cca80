package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type Hadoop. Hadoop (Hive): names in back quotes; rows cannot be deleted one by one, tables are truncated.
 */
public class HADOOPType extends HiveQLDBMSType
{
    public HADOOPType()
    {
        super("Hadoop", 6, "HADOOP");
    }

    public boolean isTruncateSupported()
    {
        return true;
    }
}
