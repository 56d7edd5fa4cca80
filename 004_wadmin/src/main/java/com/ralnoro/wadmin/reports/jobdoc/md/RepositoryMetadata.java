package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

/**
 * A repository the job documentation scanned: its type, path and dates as the server lists them.
 */
public class RepositoryMetadata extends BaseMetadata {

    private String m_sRepositoryType;
    private String m_sPath;

    /**
     * @param repos the repository object (FQID "A0000001.&lt;repository id&gt;")
     */
    public RepositoryMetadata(CMetadata repos) {
        super(repos.getFQID(), repos.getName(), repos.getFQID(), repos.getDesc(), null, null);
    }

    public String getRepositoryType() {
        return m_sRepositoryType;
    }

    public void setRepositoryType(String s) {
        m_sRepositoryType = s;
    }

    public String getPath() {
        return m_sPath;
    }

    public void setPath(String s) {
        m_sPath = s;
    }

    public void setMetadataCreated(String s) {
        metadatacreated = s;
    }

    public void setMetadataUpdated(String s) {
        metadataupdated = s;
    }
}
