/* Stand-in for the metadata services library: an object found by path (a folder or any other
 * metadata object). */
package com.ralnoro.services.information.metadata;

/**
 * A metadata object reached through the services.
 */
public interface MetadataInterface {

    /**
     * Returns the object's name.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the repository object behind the entry (a com.ralnoro.metadata.remote object, e.g.
     * TreeImpl for a folder, JobImpl for a job); null for the root folder.
     *
     * @return the repository object
     */
    Object getRepositoryEntity();
}
