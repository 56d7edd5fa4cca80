package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.remote.MdFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Facts about the repositories of the metadata server.
 */
public class RepositoryUtil
{
    private RepositoryUtil()
    {
    }

    /**
     * Returns the type of a repository.
     * @param connection the connection to the metadata server (Workspace.getCMRHandle())
     * @param repositoryFQID the repository's FQID ("A0000001.&lt;id&gt;") or 8-character id
     * @return FOUNDATION, PROJECT or CUSTOM; empty when there is no such repository
     */
    public static String getRepositoryType(MdFactory connection, String repositoryFQID)
    {
        CMetadata repository = findRepository(repositoryFQID);
        if (repository == null)
            return "";
        String type = repository.getAttribute("RepositoryType");
        return type == null ? "" : type.toUpperCase();
    }

    /**
     * Returns the 8-character id named by a repository FQID ("A0000001.&lt;id&gt;").
     * @param repositoryFQID the FQID
     * @return the id (FQID characters 10 to 17); a shorter text as it is, null for null
     */
    public static String repositoryId(String repositoryFQID)
    {
        if (repositoryFQID == null)
            return null;
        return repositoryFQID.length() >= 17 ? repositoryFQID.substring(9, 17) : repositoryFQID;
    }

    /**
     * Finds a repository by FQID or 8-character id.
     * @param repositoryId the FQID or id
     * @return the repository object, null when there is none
     */
    public static CMetadata findRepository(String repositoryId)
    {
        if (repositoryId == null)
            return null;
        List repositories = MetadataUtil.getRepositories();
        for (Iterator it = repositories.iterator(); it.hasNext();)
        {
            CMetadata repository = (CMetadata) it.next();
            if (repositoryId.equals(repository.getFQID()) || repositoryId.equals(Workspace.repositoryId(repository)))
                return repository;
        }
        return null;
    }
}
