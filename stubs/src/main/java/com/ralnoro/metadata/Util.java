/* Stand-in for the metadata client library: console output helpers and SAS date formatting. */
package com.ralnoro.metadata;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Output and formatting helpers.
 */
public final class Util {

    /** Seconds between 1960-01-01 (SAS dates) and 1970-01-01 (Java dates). */
    private static final double SAS_EPOCH_OFFSET = 315619200.0;

    private Util() {
    }

    /** Prints a line of program output (to standard output). */
    public static void printOutputln(String text) {
        System.out.println(text);
    }

    /** Prints a line to the log (standard error). */
    public static void printLogln(String text) {
        System.err.println(text);
    }

    /** Prints the current call stack. */
    public static void printStackTrace() {
        new Throwable("Stack trace").printStackTrace();
    }

    /** Prints the throwable's stack trace. */
    public static void printStackTrace(Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
    }

    /**
     * Formats a SAS datetime (seconds since 1960-01-01 00:00, local time, as a number string) as
     * a local date and time; text that is no number comes back unchanged.
     */
    public static String getFormattedDateStringForDoubleSASDateTimeString(String sasDateTime) {
        if (sasDateTime == null) {
            return "";
        }
        try {
            double secs = Double.parseDouble(sasDateTime.trim());
            long ms = Math.round((secs - SAS_EPOCH_OFFSET) * 1000.0);
            ms -= TimeZone.getDefault().getOffset(ms);
            return DateFormat.getDateTimeInstance().format(new Date(ms));
        } catch (NumberFormatException e) {
            return sasDateTime;
        }
    }
}
