/* Stand-in for the metadata client library: repository lookups of the remote API. */
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.impl.MdRepository;

/**
 * Finds repositories.
 */
public class RepositoryUtil {

    /** The 8-character id of the repository with that name (case ignored), or null. */
    public String getRepositoryIDFromName(String name) {
        MdRepository.RepositoryInfo info = name == null ? null : MdRepository.get().findRepositoryByName(name);
        return info == null ? null : info.id;
    }
}
