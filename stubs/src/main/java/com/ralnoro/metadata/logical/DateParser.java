/* Stand-in for the metadata client library: reads the dates batch tools take on their command
   line (e.g. the -since option of the deployment tool). */
package com.ralnoro.metadata.logical;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses dates.
 */
public class DateParser {

    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
        "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "ddMMMyyyy:HH:mm:ss", "ddMMMyyyy"};

    private static DateParser s_instance;

    protected DateParser() {
    }

    public static synchronized DateParser getInstance() {
        if (s_instance == null) {
            s_instance = new DateParser();
        }
        return s_instance;
    }

    /**
     * The date the text names: ISO (2020-01-31, 2020-01-31 13:45:00), US (01/31/2020) or SAS
     * (31JAN2020, 31JAN2020:13:45:00) form, or the locale's default date and time form.
     */
    public Date parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No date", 0);
        }
        String s = text.trim();
        for (String p : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, java.util.Locale.ENGLISH);
            f.setLenient(false);
            try {
                return f.parse(s);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return DateFormat.getDateTimeInstance().parse(s);
    }
}
