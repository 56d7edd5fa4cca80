/* Stand-in for the maker's query (expression builder) library: maps the server's numeric
 * formats to SQL types (dates, times and datetimes by their format). */
package com.ralnoro.query.datasources;

import java.sql.Types;
import java.util.Locale;

/**
 * Format helpers.
 */
public class SasFormatUtil {

    private static final String[] DATETIME_FORMATS = {"DATETIME", "DATEAMPM", "DTDATE", "DTMONYY", "DTYEAR",
        "DTWKDATX", "E8601DT", "B8601DT", "IS8601DT", "NLDATM"};
    private static final String[] TIME_FORMATS = {"TIME", "TOD", "HHMM", "HOUR", "MMSS", "E8601TM", "B8601TM",
        "NLTIME"};
    private static final String[] DATE_FORMATS = {"DATE", "DAY", "DDMMYY", "MMDDYY", "YYMMDD", "MONYY", "MONNAME",
        "MONTH", "QTR", "WEEKDATE", "WEEKDATX", "WEEKDAY", "WORDDATE", "WORDDATX", "YEAR", "YYMM", "YYMON", "YYQ",
        "JULIAN", "DOWNAME", "E8601DA", "B8601DA", "NLDATE", "MMYY", "DDMMYYN", "MMDDYYN", "YYMMDDN"};

    private SasFormatUtil() {
    }

    /**
     * Returns the SQL type of a numeric column with a format: TIMESTAMP, TIME or DATE for the
     * datetime, time and date formats, DOUBLE otherwise.
     *
     * @param format the format, e.g. "DATE9." (may be null)
     * @return a java.sql.Types value
     */
    public static int getNumericSqlType(String format) {
        if (format == null) {
            return Types.DOUBLE;
        }
        String name = format.trim().toUpperCase(Locale.ROOT);
        int end = name.length();
        while (end > 0 && (Character.isDigit(name.charAt(end - 1)) || name.charAt(end - 1) == '.')) {
            end--;
        }
        name = name.substring(0, end);
        if (name.length() == 0) {
            return Types.DOUBLE;
        }
        if (startsWithAny(name, DATETIME_FORMATS)) {
            return Types.TIMESTAMP;
        }
        if (startsWithAny(name, TIME_FORMATS)) {
            return Types.TIME;
        }
        if (startsWithAny(name, DATE_FORMATS)) {
            return Types.DATE;
        }
        return Types.DOUBLE;
    }

    private static boolean startsWithAny(String name, String[] prefixes) {
        for (int i = 0; i < prefixes.length; i++) {
            if (name.equals(prefixes[i]) || (name.startsWith(prefixes[i]) && prefixes[i].length() > 3)) {
                return true;
            }
        }
        return false;
    }
}
