/* Stand-in for the metadata client library: console output helpers and SAS date formatting. */
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.MdRepository;

import java.text.DateFormat;
import java.util.Date;

/**
 * Output and formatting helpers.
 */
public final class Util {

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
            long ms = MdRepository.sasDateTimeMillis(Double.parseDouble(sasDateTime.trim()));
            return DateFormat.getDateTimeInstance().format(new Date(ms));
        } catch (NumberFormatException e) {
            return sasDateTime;
        }
    }
}
