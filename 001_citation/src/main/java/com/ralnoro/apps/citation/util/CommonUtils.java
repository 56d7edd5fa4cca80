package com.ralnoro.apps.citation.util;

/**
 * Small string helpers shared by the web part.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a string with at least one character. */
    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Reads "true"/"yes"/"on"/"1" as true and "false"/"no"/"off"/"0" as false (any case, blanks
     * trimmed); anything else, null included, gives the default.
     */
    public static boolean asBool(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
            return true;
        }
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
            return false;
        }
        return defaultValue;
    }
}
