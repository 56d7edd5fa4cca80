package com.ralnoro.apps.citation.util;

/**
 * Reads the web part's settings. Settings are system properties (e.g. -Dname=value on the
 * container's command line).
 */
public final class PropertyHelper {

    private PropertyHelper() {
    }

    /** The setting read as a boolean (see {@link CommonUtils#asBool}); the default when unset. */
    public static boolean getPropertyAsBool(String name, boolean defaultValue) {
        return CommonUtils.asBool(System.getProperty(name), defaultValue);
    }

    /**
     * The trimmed setting, or null when it is unset, blank, or still an unfilled placeholder such
     * as "${name}".
     */
    public static String getPropertyIfNonEmptyAndProperlyConfigured(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.length() == 0 || value.contains("${")) {
            return null;
        }
        return value;
    }
}
