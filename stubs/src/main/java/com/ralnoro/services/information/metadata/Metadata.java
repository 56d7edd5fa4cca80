/* Stand-in for the metadata services library: an object (not a folder) found by path, wrapping
 * the repository object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.CMetadata;

/**
 * A metadata object in a folder.
 */
public class Metadata implements MetadataInterface {

    private final CMetadata m_entity;

    /**
     * Wraps a repository object.
     *
     * @param entity the repository object
     */
    public Metadata(CMetadata entity) {
        m_entity = entity;
    }

    public String getName() {
        try {
            return m_entity.getName();
        } catch (Exception e) {
            return "";
        }
    }

    public Object getRepositoryEntity() {
        return m_entity;
    }
}
