/* Stand-in for the maker's scheduling library: what the scheduler knows of a deployed job (its
 * name, id, batch server and code file). */
package com.ralnoro.scheduler.model;

/**
 * A deployed job as read from the repository.
 */
public class JobInfo {

    private final String m_name;
    private final String m_id;
    private final String m_batchServerId;
    private final String m_sourceFile;

    /**
     * Describes a deployed job.
     *
     * @param name          the deployed job's name
     * @param id            the deployed job's FQID
     * @param batchServerId the FQID of the batch server it runs on, or ""
     * @param sourceFile    the path of its code file, or ""
     */
    public JobInfo(String name, String id, String batchServerId, String sourceFile) {
        m_name = name;
        m_id = id;
        m_batchServerId = batchServerId;
        m_sourceFile = sourceFile;
    }

    /**
     * Returns the deployed job's name.
     *
     * @return the name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns the deployed job's FQID.
     *
     * @return the id
     */
    public String getId() {
        return m_id;
    }

    /**
     * Returns the FQID of the batch server the job runs on ("" when none is recorded).
     *
     * @return the batch server's id
     */
    public String getBatchServerId() {
        return m_batchServerId;
    }

    /**
     * Returns the path of the job's code file ("" when none is recorded).
     *
     * @return the path
     */
    public String getSourceFile() {
        return m_sourceFile;
    }
}
