package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/**
 * Fetches browse entries from the metadata server.
 */
public final class BrowseMetadataHelper {

    private BrowseMetadataHelper() {
    }

    /**
     * The entry with this key, fetched from the metadata server, or null when it cannot be had
     * (the failure is logged in the session's log).
     */
    public static BrowseMetadataInterface getSingleEntry(String key, SessionScopeManager session) {
        try {
            return new OMIServer().browseFetch(key, null);
        } catch (Exception e) {
            session.getLog(BrowseMetadataHelper.class).log(30000, "Cannot fetch entry ", key, ": ", e);
            return null;
        }
    }
}
