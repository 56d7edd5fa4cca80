package com.ralnoro.etl.models.data.impl;

/**
 * The DBMS schema a table's library points at.
 */
public class DatabaseSchema
{
    private String m_sSchemaName;

    public DatabaseSchema(String sSchemaName)
    {
        m_sSchemaName = sSchemaName == null ? "" : sSchemaName;
    }

    public String getSchemaName()
    {
        return m_sSchemaName;
    }
}
