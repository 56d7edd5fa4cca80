package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Keeps the sessions the web part opens for itself, apart from the users' sessions.
 */
public final class MultiSessionManager {

    /** Setting naming the user of the metadata-write session; the JVM's user when unset. */
    public static final String PROP_METADATA_WRITE_USER = "wrs.metadata.write.user";

    private static final MultiSessionManager _instance = new MultiSessionManager();

    private SessionScopeManager _metadataWriteSession;

    private MultiSessionManager() {
    }

    public static MultiSessionManager instance() {
        return _instance;
    }

    /**
     * The session used to write metadata, logged on at first use.
     * @throws CitationLogonException when no user is configured for it
     */
    public synchronized SessionScopeManager getSessionForMetadataWrite() throws CitationLogonException {
        if (_metadataWriteSession == null) {
            String user = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_METADATA_WRITE_USER);
            if (user == null) {
                user = System.getProperty("user.name");
            }
            if (user == null || user.trim().length() == 0) {
                throw new CitationLogonException("No user for the metadata-write session (" + PROP_METADATA_WRITE_USER + ")");
            }
            _metadataWriteSession = new SessionScopeManager(user);
        }
        return _metadataWriteSession;
    }
}
