/* Stand-in for the maker's scheduling library: what the scheduler knows of a batch server (its
 * name and repository id). */
package com.ralnoro.scheduler.model;

/**
 * A batch server registered in the repository.
 */
public class BatchServerInfo {

    private final String m_name;
    private final String m_id;

    /**
     * Describes a batch server.
     *
     * @param name the server component's name
     * @param id   the server component's FQID
     */
    public BatchServerInfo(String name, String id) {
        m_name = name;
        m_id = id;
    }

    /**
     * Returns the name the batch server is known by.
     *
     * @return the name
     */
    public String getNameDataBinding() {
        return m_name;
    }

    /**
     * Returns the batch server's FQID.
     *
     * @return the id
     */
    public String getId() {
        return m_id;
    }
}
