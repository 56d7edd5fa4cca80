package com.ralnoro.apps.citation.model.pfs;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A log message given by its key in the web part's message bundle
 * (com/ralnoro/apps/citation/ApplicationResources.properties); it reads as the key when the
 * bundle lacks it.
 */
public class LogL10N {

    private static final String BUNDLE = "com.ralnoro.apps.citation.ApplicationResources";

    private final String _key;

    public LogL10N(String key) {
        _key = key;
    }

    public String toString() {
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(_key);
        } catch (MissingResourceException e) {
            return _key;
        }
    }
}
