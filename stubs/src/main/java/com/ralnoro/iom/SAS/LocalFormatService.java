/* Stand-in for the application (workspace) server's format service: loads the common numeric and
 * date/time informats (BEST, COMMA, DATETIME, DATE, MMDDYY, DDMMYY, YYMMDD, TIME) and reads text
 * values with them, answering the values as the server's numbers (dates as days since 1960-01-01,
 * datetimes as seconds since then, times as seconds since midnight). */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IFormatServicePackage.IFType;
import com.ralnoro.iom.SAS.IFormatServicePackage.InvalidID;
import com.ralnoro.iom.SAS.IFormatServicePackage.WrongType;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;

import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The format service of a {@link LocalWorkspace}.
 */
class LocalFormatService implements IFormatService {

    private static final String[] KNOWN = {
        "best", "comma", "datetime", "date", "mmddyy", "ddmmyy", "yymmdd", "time"
    };
    private static final LocalDate EPOCH = LocalDate.of(1960, 1, 1);
    private static final int YEAR_CUTOFF = 1926;
    private static final String[] MONTHS = {
        "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
    };

    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    private static final String DATE_PART = "(\\d{1,2})[-/ ]?([A-Za-z]{3})[-/ ]?(\\d{4}|\\d{2})";
    private static final String TIME_PART = "(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}(?:\\.\\d*)?))?\\s*([AaPp][Mm])?";
    private static final Pattern DATE = Pattern.compile(DATE_PART);
    private static final Pattern DATETIME = Pattern.compile(DATE_PART + "[: ]" + TIME_PART);
    private static final Pattern TIME = Pattern.compile(TIME_PART);
    private static final Pattern THREE_PARTS = Pattern.compile("(\\d{1,4})[-/. ](\\d{1,2})[-/. ](\\d{1,4})");
    private static final Pattern DIGITS = Pattern.compile("\\d{6}|\\d{8}");

    /** Loaded names by id: Object[]{String name, IFType type}. */
    private final Map m_loaded = new HashMap();
    private int m_nextId;

    public synchronized void Load(IFType[] types, String[] names, LongSeqHolder ids, StringSeqHolder loaded)
            throws GenericError {
        int[] result = new int[names.length];
        String[] shown = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            String base = baseName(names[i]);
            if (!Arrays.asList(KNOWN).contains(base)) {
                throw new GenericError("ERROR: The informat " + names[i] + " was not found or could not be loaded.");
            }
            m_nextId++;
            IFType type = types != null && i < types.length && types[i] != null ? types[i] : IFType.IFTypeInformat;
            m_loaded.put(new Integer(m_nextId), new Object[] {base, type});
            result[i] = m_nextId;
            shown[i] = base.toUpperCase(Locale.ROOT) + ".";
        }
        if (ids != null) {
            ids.value = result;
        }
        if (loaded != null) {
            loaded.value = shown;
        }
    }

    public synchronized void Unload(int[] ids) throws GenericError, InvalidID {
        for (int i = 0; i < ids.length; i++) {
            if (m_loaded.remove(new Integer(ids[i])) == null) {
                throw new InvalidID("The id " + ids[i] + " is not loaded.");
            }
        }
    }

    public synchronized void InformatNumericValues(int[] ids, int[] widths, int[] decimals, String[][] values,
            VariableArray2dOfDoubleHolder numericValues, VariableArray2dOfOctetHolder stringValues,
            LongSeqHolder datetimeValues, LongSeqHolder errorOffsets, BooleanSeqHolder numericLocations,
            StringSeqHolder matchedInformats) throws GenericError, InvalidID, WrongType {
        int columns = ids.length;
        if (widths.length < columns || decimals.length < columns) {
            throw new GenericError("ERROR: Each column needs an informat, a width and a decimal width.");
        }
        String[] names = new String[columns];
        for (int c = 0; c < columns; c++) {
            Object[] entry = (Object[]) m_loaded.get(new Integer(ids[c]));
            if (entry == null) {
                throw new InvalidID("The id " + ids[c] + " is not loaded.");
            }
            if (entry[1] != IFType.IFTypeInformat) {
                throw new WrongType("The id " + ids[c] + " is not an informat.");
            }
            names[c] = (String) entry[0];
        }
        double[][] numbers = new double[values.length][columns];
        byte[][][] bytes = new byte[values.length][columns][];
        boolean[] failed = new boolean[columns];
        for (int r = 0; r < values.length; r++) {
            for (int c = 0; c < columns; c++) {
                String value = c < values[r].length && values[r][c] != null ? values[r][c] : "";
                bytes[r][c] = value.getBytes(StandardCharsets.UTF_8);
                double number = read(names[c], value, widths[c], decimals[c]);
                if (number == Double.NEGATIVE_INFINITY) {
                    failed[c] = true;
                    number = Double.NaN;
                }
                numbers[r][c] = number;
            }
        }
        int errors = 0;
        for (int c = 0; c < columns; c++) {
            if (failed[c]) {
                errors++;
            }
        }
        int[] offsets = new int[errors];
        int[] dateTimes = new int[columns];
        boolean[] numeric = new boolean[columns];
        String[] matched = new String[columns];
        for (int c = 0, e = 0; c < columns; c++) {
            if (failed[c]) {
                offsets[e++] = c;
            }
            boolean dateTime = !"best".equals(names[c]) && !"comma".equals(names[c]);
            dateTimes[c] = dateTime ? 1 : 0;
            numeric[c] = true;
            matched[c] = names[c].toUpperCase(Locale.ROOT) + Math.max(widths[c], 1) + "."
                    + (!dateTime && decimals[c] > 0 ? String.valueOf(decimals[c]) : "");
        }
        if (numericValues != null) {
            numericValues.value = numbers;
        }
        if (stringValues != null) {
            stringValues.value = bytes;
        }
        if (datetimeValues != null) {
            datetimeValues.value = dateTimes;
        }
        if (errorOffsets != null) {
            errorOffsets.value = offsets;
        }
        if (numericLocations != null) {
            numericLocations.value = numeric;
        }
        if (matchedInformats != null) {
            matchedInformats.value = matched;
        }
    }

    /** "DATE9." and "date" both give "date". */
    private static String baseName(String name) {
        String s = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        int end = s.length();
        while (end > 0 && (Character.isDigit(s.charAt(end - 1)) || s.charAt(end - 1) == '.')) {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * Reads one value: the number, NaN for a missing value, NEGATIVE_INFINITY when the value
     * does not read with the informat.
     */
    static double read(String informat, String raw, int width, int decimals) {
        String value = raw.trim();
        if (width > 0 && raw.length() > width && value.length() > width) {
            return Double.NEGATIVE_INFINITY;
        }
        if (value.length() == 0 || value.matches("\\.[A-Za-z_]?")) {
            return Double.NaN;
        }
        try {
            if ("best".equals(informat)) {
                return readNumber(value, decimals);
            } else if ("comma".equals(informat)) {
                boolean negative = value.startsWith("(") && value.endsWith(")");
                String s = negative ? value.substring(1, value.length() - 1) : value;
                s = s.replaceAll("[,$%\\s]", "");
                double n = readNumber(s, decimals);
                return negative ? -n : n;
            } else if ("date".equals(informat)) {
                Matcher m = DATE.matcher(value);
                return m.matches() ? days(year(m.group(3)), month(m.group(2)), Integer.parseInt(m.group(1)))
                        : Double.NEGATIVE_INFINITY;
            } else if ("datetime".equals(informat)) {
                Matcher m = DATETIME.matcher(value);
                if (!m.matches()) {
                    return Double.NEGATIVE_INFINITY;
                }
                double day = days(year(m.group(3)), month(m.group(2)), Integer.parseInt(m.group(1)));
                return day * 86400 + seconds(m.group(4), m.group(5), m.group(6), m.group(7));
            } else if ("time".equals(informat)) {
                Matcher m = TIME.matcher(value);
                return m.matches() ? seconds(m.group(1), m.group(2), m.group(3), m.group(4))
                        : Double.NEGATIVE_INFINITY;
            } else {
                int[] parts = threeParts(value, "yymmdd".equals(informat));
                if (parts == null) {
                    return Double.NEGATIVE_INFINITY;
                }
                if ("mmddyy".equals(informat)) {
                    return days(year(String.valueOf(parts[2]), parts[3]), parts[0], parts[1]);
                } else if ("ddmmyy".equals(informat)) {
                    return days(year(String.valueOf(parts[2]), parts[3]), parts[1], parts[0]);
                }
                return days(year(String.valueOf(parts[0]), parts[4]), parts[1], parts[2]);
            }
        } catch (NumberFormatException | DateTimeException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    private static double readNumber(String s, int decimals) {
        if (!NUMBER.matcher(s).matches()) {
            return Double.NEGATIVE_INFINITY;
        }
        double n = Double.parseDouble(s);
        if (decimals > 0 && s.indexOf('.') < 0 && s.toLowerCase(Locale.ROOT).indexOf('e') < 0) {
            n = n / Math.pow(10, decimals);
        }
        return n;
    }

    /**
     * Splits "a-b-c" (or 6/8 digits) into numbers: {first, second, third, digits of the third,
     * digits of the first}; for a year-first reading the digits split 4-2-2 or 2-2-2.
     */
    private static int[] threeParts(String value, boolean yearFirst) {
        Matcher m = THREE_PARTS.matcher(value);
        if (m.matches()) {
            return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), m.group(3).length(), m.group(1).length()};
        }
        if (DIGITS.matcher(value).matches()) {
            if (yearFirst) {
                int y = value.length() - 4;
                return new int[] {Integer.parseInt(value.substring(0, y)),
                    Integer.parseInt(value.substring(y, y + 2)), Integer.parseInt(value.substring(y + 2)),
                    2, y};
            }
            return new int[] {Integer.parseInt(value.substring(0, 2)), Integer.parseInt(value.substring(2, 4)),
                Integer.parseInt(value.substring(4)), value.length() - 4, 2};
        }
        return null;
    }

    private static int year(String digits) {
        return year(digits, digits.length());
    }

    private static int year(String number, int digits) {
        int y = Integer.parseInt(number);
        if (digits <= 2) {
            int century = YEAR_CUTOFF / 100 * 100;
            y += century;
            if (y < YEAR_CUTOFF) {
                y += 100;
            }
        } else if (digits != 4) {
            throw new NumberFormatException("year " + number);
        }
        return y;
    }

    private static int month(String name) {
        int index = Arrays.asList(MONTHS).indexOf(name.toUpperCase(Locale.ROOT));
        if (index < 0) {
            throw new NumberFormatException("month " + name);
        }
        return index + 1;
    }

    private static double days(int year, int month, int day) {
        return LocalDate.of(year, month, day).toEpochDay() - EPOCH.toEpochDay();
    }

    private static double seconds(String h, String m, String s, String ampm) {
        int hour = Integer.parseInt(h);
        int minute = Integer.parseInt(m);
        double second = s == null ? 0 : Double.parseDouble(s);
        if (ampm != null) {
            if (hour < 1 || hour > 12) {
                throw new NumberFormatException("hour " + h);
            }
            hour = hour % 12 + (ampm.equalsIgnoreCase("PM") ? 12 : 0);
        }
        if (hour > 23 || minute > 59 || second >= 60) {
            throw new NumberFormatException("time");
        }
        return hour * 3600 + minute * 60 + second;
    }
}
