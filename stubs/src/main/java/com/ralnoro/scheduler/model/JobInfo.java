/* Stand-in for the maker's scheduling library: what the scheduler knows of a deployed job (the
 * batch server it runs on). */
package com.ralnoro.scheduler.model;

/**
 * A deployed job as read from the repository.
 */
public class JobInfo {

    private final String m_batchServerId;

    /**
     * Describes a deployed job.
     *
     * @param batchServerId the FQID of the batch server it runs on, or ""
     */
    public JobInfo(String batchServerId) {
        m_batchServerId = batchServerId;
    }

    /**
     * Returns the FQID of the batch server the job runs on ("" when none is recorded).
     *
     * @return the batch server's id
     */
    public String getBatchServerId() {
        return m_batchServerId;
    }
}
