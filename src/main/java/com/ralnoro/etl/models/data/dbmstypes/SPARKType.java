package com.ralnoro.etl.models.data.dbmstypes;

/**
 * DBMS type Spark. Spark SQL: names in back quotes.
 */
public class SPARKType extends HiveQLDBMSType
{
    public SPARKType()
    {
        super("Spark", 7, "SPARK");
    }
}
