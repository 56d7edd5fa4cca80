package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.RepositoryUtil;

/**
 * A database schema being edited by the schema tab and the schema wizard: the schema, its store
 * and the repository new objects go to.
 */
public class DBSchema
{
    private final String m_sRepositoryFQID;
    private final DatabaseSchema m_schema;
    private final MdObjectStore m_store;

    /**
     * @param sRepositoryFQID the repository of new objects
     * @param schema the schema
     * @param store the store of the schema
     */
    public DBSchema(String sRepositoryFQID, DatabaseSchema schema, MdObjectStore store)
    {
        m_sRepositoryFQID = sRepositoryFQID;
        m_schema = schema;
        m_store = store;
    }

    /** @return the schema */
    public DatabaseSchema getSchema()
    {
        return m_schema;
    }

    public MdObjectStore getObjectStore()
    {
        return m_store;
    }

    /** @return the 8-character id of the repository of new objects */
    public String getRepositoryID()
    {
        return RepositoryUtil.repositoryId(m_sRepositoryFQID);
    }
}
