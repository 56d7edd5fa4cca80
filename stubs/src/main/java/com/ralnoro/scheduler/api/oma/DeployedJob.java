/* Stand-in for the maker's scheduling library: a deployed job in a repository. */
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.scheduler.model.JobInfo;

/**
 * A deployed job of a repository.
 */
public class DeployedJob {

    private final JobInfo m_info;

    /**
     * Wraps a deployed job.
     *
     * @param info       the job as read from the repository
     * @param store      the store it was read into
     * @param repository the repository's id
     */
    public DeployedJob(JobInfo info, MdObjectStore store, String repository) {
        m_info = info;
    }

    /**
     * Returns the FQID of the batch server the job is deployed to ("" when none is recorded).
     *
     * @return the batch server's id
     */
    public String getBatchServer() {
        return m_info.getBatchServerId();
    }
}
