package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.RepositoryUtil;

/**
 * A library being edited by the library tabs and the library wizard: the library object (a
 * SASLibrary, or another deployed data package), the store it lives in, and the repository new
 * objects of the tabs (folders, schemas, connections) are made in.
 */
public class Library
{
    private final String m_sRepositoryFQID;
    private final DeployedDataPackage m_package;
    private final MdObjectStore m_store;

    /**
     * @param sRepositoryFQID the repository of new objects
     * @param dataPackage the library
     * @param store the store of the library
     */
    public Library(String sRepositoryFQID, DeployedDataPackage dataPackage, MdObjectStore store)
    {
        m_sRepositoryFQID = sRepositoryFQID;
        m_package = dataPackage;
        m_store = store;
    }

    /** @return the library object */
    public DeployedDataPackage getDeployedDataPackage()
    {
        return m_package;
    }

    /** @return the store of the library */
    public MdObjectStore getObjectStore()
    {
        return m_store;
    }

    /** @return the 8-character id of that repository (FQID characters 9 to 16) */
    public String getRepositoryID()
    {
        return RepositoryUtil.repositoryId(m_sRepositoryFQID);
    }
}
