/*
 * Guesses an informat, format, SAS type and length for each column of a sampled external table by
 * asking a SAS IOM format service which candidate informats read a column's sample values without
 * reported errors. getColumnFormats drives the run: it gathers widths and decimal widths from the
 * column model, turns the records into a string grid, marks zero-width columns as character, then
 * loads the candidate informats to get their ids. Each candidate is tried in list order through
 * matchInformat, and the informats are unloaded at the end. A column keeps the first candidate
 * that matches it, and columns left unassigned become character. The column model is changed in
 * place and also returned.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SAS.IFormatService;
import com.ralnoro.iom.SAS.IFormatServicePackage.IFType;
import com.ralnoro.iom.SAS.IFormatServicePackage.InvalidID;
import com.ralnoro.iom.SAS.IFormatServicePackage.WrongType;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.efi2.GuessingColumnModel.GuessingColumn;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuessingColumnFormats
{

    /**
     * Supplies the localized "None" text that assignNumericFormat and assignCharacterFormat
     * compare table defaults against, treating a match as no default.
     */
    private static WAdminResource bundle = new WAdminResource(GuessingColumnFormats.class);

    /**
     * stores the external table data model
     */
    private ExternalTableDataModel m_mdlTable;

    private IFormatService m_formatService;
    /**
     * Filled by loadInformats with the ids the format service gives back; unloadInformats later
     * releases the same ids, so both calls share this holder.
     */
    private LongSeqHolder m_informatIds;
    private GuessingColumnModel m_columnModel;
    /**
     * Candidates are tried in this order and the first match wins, so a column matched by both
     * "best" and "comma" ends up with a "best" format. The category picks the assign method:
     * NUMERIC leads to numeric or character, DATETIME to date.
     */
    private FormatInfo[] m_formats = new FormatInfo[]{
        new FormatInfo("best", FormatInfo.NUMERIC),
        new FormatInfo("comma", FormatInfo.NUMERIC),
        new FormatInfo("datetime", FormatInfo.DATETIME),
        new FormatInfo("date", FormatInfo.DATETIME),
        new FormatInfo("mmddyy", FormatInfo.DATETIME),
        new FormatInfo("ddmmyy", FormatInfo.DATETIME),
        new FormatInfo("yymmdd", FormatInfo.DATETIME),
        new FormatInfo("time", FormatInfo.DATETIME)
    };

    /**
     * creates an instance for the given table model and column model
     */
    public GuessingColumnFormats(ExternalTableDataModel mdlTable, GuessingColumnModel columnModel) {
        m_mdlTable = mdlTable;
        m_columnModel = columnModel;
        m_informatIds = new LongSeqHolder();
    }

    /**
     * Widths and decimal widths are copied into arrays because the format service takes them as
     * parallel arrays indexed by column. Columns are marked as assigned by a length above zero,
     * and every assign method sets a positive length except for zero-width character columns.
     */
    public GuessingColumnModel getColumnFormats(List records)
    throws GenericError, WsAppServerFailException {
        /* collect the width of each column */
        int[] widths = new int[m_columnModel.getColumnCount()];
        for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
            widths[i] = m_columnModel.getColumn(i).getWidth();
        }
        /* collect the decimal width of each column */
        int[] decimalWidths = new int[m_columnModel.getColumnCount()];
        for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
            decimalWidths[i] = m_columnModel.getColumn(i).getDecimalWidth();
        }
        /* convert records to a 2D array */
        String[][] values = recordsToArray(records, m_columnModel.getColumnCount());
        WsAppServer appServer = m_mdlTable.getAppServer();
        // Without an app server no format service exists, so the model is returned with no guesses
        // applied.
        if (appServer == null) {
            return m_columnModel;
        }
        m_formatService = appServer.getFormatService();
        /* start by assigning all columns with a zero width as character */
        for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
            // Zero-width columns become character with length 1. That nonzero length also keeps
            // the matching loop below from overwriting them, since it only assigns when the length
            // is zero or less.
            if (widths[i] == 0) {
                m_columnModel.getColumn(i).setInformat("");
                m_columnModel.getColumn(i).setFormat("");
                m_columnModel.getColumn(i).setType(WsColumnMetadataUtil.getViewCharacterType());
                m_columnModel.getColumn(i).setSASType(WsColumnMetadataUtil.getDataCharacterType());
                m_columnModel.getColumn(i).setLength(1);
            }
        }
        // Must run before matchInformat because it stores the service ids in m_formats. The
        // finally block below unloads them even if a match call throws GenericError.
        loadInformats();
        try {
        /* iterate through the formats, and set column formats as they match */
        for (int i = 0; i < m_formats.length; i++) {
            // get the list of columns that match this format
            GuessingColumn[] columns = matchInformat(values, m_formats[i].getName(), m_formats[i].getId(), widths, decimalWidths);
            // for each column that matched, assign the format
            for (int j = 0; j < columns.length; j++) {
                // if we haven't assigned a format yet
                if (columns[j].getLength() <= 0) {
                    // Numeric matches wider than 32 are stored as character. For example, a
                    // 40-wide column that reads as "best" gets "$40." and a length of 40.
                    if (m_formats[i].isNumeric() && (columns[j].getWidth() <= 32)) {
                        assignNumericFormat(columns[j], m_formats[i].getName());
                    } else if (m_formats[i].isNumeric()) {
                        assignCharacterFormat(columns[j], "$");
                    } else if (m_formats[i].isDateTime()) {
                        assignDateFormat(columns[j], m_formats[i].getName());
                    }
                }
            }
        }
        /* iterate over remaining columns without formats and assign character */
        for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
            // Fallback for columns that no candidate matched, for example free text. They get a
            // "$" character informat and format of their own width.
            if (m_columnModel.getColumn(i).getLength() == 0) {
                assignCharacterFormat(m_columnModel.getColumn(i), "$");
            }
        }
        } finally {
            unloadInformats();
        }

        return m_columnModel;
    }

    /**
     * Convert the records to a 2D String array.
     */
    public String[][] recordsToArray(List records, int colCount) {
        // Each single character of the table's special missing-values string is its own marker.
        // The string must not be null, because its length is read directly.
        List<String> replacementCharacters = new ArrayList();
        String missing = m_mdlTable.getMissingValuesSpecial();
        for (int i = 0; i < missing.length(); i++) {
            replacementCharacters.add(missing.substring(i, i+1));
        }
        // Rows are padded to colCount, so null rows, short rows and null cells all become "". Each
        // record must be an ArrayList of Strings, or the casts below throw ClassCastException.
        String[][] values = new String[records.size()][colCount];
        for (int row = 0; row < records.size(); row++) {
            ArrayList record = (ArrayList)records.get(row);
            if (record == null) {
                for (int col = 0; col < colCount; col++) {
                    values[row][col] = "";
                }
            } else {
                for (int col = 0; col < colCount; col++) {
                    if (col >= record.size()) {
                        values[row][col] = "";
                    } else {
                        String value = (String)record.get(col);
                        if (value == null) {
                            values[row][col] = "";
                        } else if (isMissing(value, replacementCharacters)) {
                            // A cell equal to a marker is prefixed with a dot so that it reaches
                            // the informats in SAS's dot-prefixed special-missing form. For
                            // example, with markers "AZ" a cell "a" becomes ".a".
                            values[row][col] = "." + value;
                        } else {
                            values[row][col] = value;
                        }
                    }
                }
            }
        }

        return values;
    }

    /**
     *  Helper function to define/assign the infonames to the ids.
     */
    public void loadInformats()
    throws GenericError  {
        /* convert informat names to String[] for IOM */
        String[] informats = new String[m_formats.length];
        for (int i = 0; i < m_formats.length; i++) {
            informats[i] = m_formats[i].getName();
        }
        /* prepare the informats types just like the names above */
        IFType[] types = new IFType[m_formats.length];
        Arrays.fill(types, IFType.IFTypeInformat);
        /* call SAS IOM FormatService to load the informats */
        StringSeqHolder loadedInformats = new StringSeqHolder();
        // Loads all candidates in one call. The ids come back in m_informatIds, and the loaded
        // names come back in loadedInformats.
        m_formatService.Load(types, informats, m_informatIds, loadedInformats);
        for (int i = 0; i < loadedInformats.value.length; i++) {
            // Loaded names only go to standard error, for diagnostics.
            System.err.println(loadedInformats.value[i]);
        }
        /* set the ids of the loaded informats */
        for (int i = 0; i < m_informatIds.value.length; i++) {
            // Pairs ids with candidates by position, so it relies on the service returning ids in
            // the same order as the names it was given.
            m_formats[i].setId(m_informatIds.value[i]);

        }
    }

    /**
     * Applies one informat id to every column at once and returns the columns whose index the
     * service did not list in errorOffsets. If the service raises InvalidID or WrongType, the
     * candidate matches nothing and an empty array is returned.
     */
    public GuessingColumn[] matchInformat(String[][] values, String informatName, int informatId, int[] widths, int[] decimalWidths)
    throws GenericError  {
        /* informat names for IOM, one per column */
        String[] informats = new String[m_columnModel.getColumnCount()];

        /* prepare the informats types just like the names above */
        IFType[] informatTypes = new IFType[m_columnModel.getColumnCount()];
        Arrays.fill(informatTypes, IFType.IFTypeInformat);

        /* create holder objects for the results */
        VariableArray2dOfDoubleHolder numericValues = new VariableArray2dOfDoubleHolder();
        VariableArray2dOfOctetHolder stringValues = new VariableArray2dOfOctetHolder();
        LongSeqHolder datetimeValues = new LongSeqHolder();
        LongSeqHolder errorOffsets = new LongSeqHolder();
        BooleanSeqHolder numericLocations = new BooleanSeqHolder();
        StringSeqHolder matchedInformats = new StringSeqHolder();

        /* informat id, one per column */
        int[] ids = new int[m_columnModel.getColumnCount()];
        // Every column gets the same informat name and id, so one call tests a single candidate
        // across the whole grid.
        Arrays.fill(informats, informatName);
        Arrays.fill(ids, informatId);
        LongSeqHolder informatIds = new LongSeqHolder(ids);

        /* call IOM FormatService.InformatNumericValues */
        try {
        m_formatService.InformatNumericValues(informatIds.value, widths, decimalWidths,
                                        values, numericValues, stringValues,
                                        datetimeValues, errorOffsets, numericLocations,
                                        matchedInformats);
        } catch (InvalidID e) {
            e.printStackTrace();
            return new GuessingColumn[0];
        } catch (WrongType e) {
            e.printStackTrace();
            return new GuessingColumn[0];
        }
        List columns = new ArrayList();
        for (int i = 0; i < m_columnModel.getColumnCount(); i++) {
            // A column matches when its index is absent from the error offsets. binarySearch gives
            // correct answers only if the service returns the offsets sorted in ascending order.
            // For example, with offsets {1,3} and four columns, columns 0 and 2 match.
            if (Arrays.binarySearch(errorOffsets.value, i) < 0) {
                columns.add(m_columnModel.getColumn(i));
            }
        }
        return (GuessingColumn[])columns.toArray(new GuessingColumn[0]);
    }

    public void unloadInformats()
    throws GenericError  {
        try {
            // Unload is skipped when nothing was loaded, for example when Load returned no ids.
            if ((m_informatIds != null)
                    && (m_informatIds.value != null)
                    && (m_informatIds.value.length > 0)) {
                m_formatService.Unload(m_informatIds.value);
            }
        } catch (InvalidID ex) {
            // An unknown id during unload is logged and not rethrown, so cleanup does not hide the
            // result of getColumnFormats.
            Util.printStackTrace(ex);
        }
    }

    /**
     * Determine if a string equals one of the missing value characters, ignoring case.
     */
    public boolean isMissing(String value, List replacementCharacters) {
        for (int i = 0; i < replacementCharacters.size(); i++) {
            String missing = (String)replacementCharacters.get(i);
            // Each marker is one character, so only one-character values can count as missing.
            if (missing.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Table defaults win over the matched informat. The localized "None" text counts as no
     * default, and a trailing dot is stripped so that the width can be appended. For example,
     * default "comma." with width 10 and 2 decimals gives "comma10.2". With no default and "best",
     * width 8 and no decimals give "8.".
     */
    public void assignNumericFormat(GuessingColumn column, String informatName) {
        String defaultNumericInformat = m_mdlTable.getDefaultNumericInformat();
        String defaultNumericFormat = m_mdlTable.getDefaultNumericFormat();
        if ((defaultNumericInformat != null) && defaultNumericInformat.equalsIgnoreCase(bundle.getString("AutoColumnsPanel.Common.None.txt"))) {
            defaultNumericInformat = "";
        }
        if ((defaultNumericFormat != null) && defaultNumericFormat.equalsIgnoreCase(bundle.getString("AutoColumnsPanel.Common.None.txt"))) {
            defaultNumericFormat = "";
        }
        if (defaultNumericInformat != null && defaultNumericInformat.length() > 0) {
            defaultNumericInformat = defaultNumericInformat.replaceAll("[.]$", "");
        }
        if (defaultNumericFormat != null && defaultNumericFormat.length() > 0) {
            defaultNumericFormat = defaultNumericFormat.replaceAll("[.]$", "");
        }
        // The suffix is "." or ".d". A decimal width of zero leaves only the dot, so "7." rather
        // than "7.0".
        String decimalWidth = ".";
        if (column.getDecimalWidth() != 0) {
            decimalWidth = decimalWidth + column.getDecimalWidth();
        }
        if (defaultNumericInformat != null && defaultNumericInformat.length() > 0) {
            // The literal "W.D" stands for a bare width.d format with no name, the same output as
            // the "best" branch.
            if (defaultNumericInformat.equalsIgnoreCase("W.D")) {
                column.setInformat(column.getWidth() + decimalWidth);
            } else {
                column.setInformat(defaultNumericInformat + column.getWidth() + decimalWidth);
            }
        } else if (informatName.equalsIgnoreCase("BEST")) {
            column.setInformat(column.getWidth() + decimalWidth);
        } else {
            column.setInformat(informatName + column.getWidth() + decimalWidth);
        }
        if (defaultNumericFormat != null && defaultNumericFormat.length() > 0) {
            if (defaultNumericFormat.equalsIgnoreCase("W.D")) {
                column.setFormat(column.getWidth() + decimalWidth);
            } else {
                column.setFormat(defaultNumericFormat + column.getWidth() + decimalWidth);
            }
        } else if (informatName.equalsIgnoreCase("BEST")) {
            column.setFormat(column.getWidth() + decimalWidth);
        } else {
            column.setFormat(informatName + column.getWidth() + decimalWidth);
        }
        column.setType(WsColumnMetadataUtil.getViewNumericType());
        column.setSASType(WsColumnMetadataUtil.getDataNumericType());
        // Numeric values take 8 bytes whatever the text width.
        column.setLength(8);
    }

    /**
     * Ignores table defaults and uses the matched date or time name directly. For example,
     * "mmddyy" with width 10 gives "mmddyy10." for both informat and format, on a numeric column
     * of length 8.
     */
    public void assignDateFormat(GuessingColumn column, String informatName) {
        String decimalWidth = ".";
        if (column.getDecimalWidth() != 0) {
            decimalWidth = decimalWidth + column.getDecimalWidth();
        }
        column.setInformat(informatName + column.getWidth() + decimalWidth);
        column.setFormat(informatName + column.getWidth() + decimalWidth);
        column.setType(WsColumnMetadataUtil.getViewNumericType());
        column.setSASType(WsColumnMetadataUtil.getDataNumericType());
        column.setLength(8);
    }

    /**
     * Same handling of defaults as assignNumericFormat, but with no decimal part, and the length
     * is set to the width. For example, with no default, width 20 gives "$20." and length 20,
     * while a default "$char." gives "$char20.".
     */
    public void assignCharacterFormat(GuessingColumn column, String informatName) {
        String defaultCharacterInformat = m_mdlTable.getDefaultCharacterInformat();
        String defaultCharacterFormat = m_mdlTable.getDefaultCharacterFormat();
        if ((defaultCharacterInformat != null) && defaultCharacterInformat.equalsIgnoreCase(bundle.getString("AutoColumnsPanel.Common.None.txt"))) {
            defaultCharacterInformat = "";
        }
        if ((defaultCharacterFormat != null) && defaultCharacterFormat.equalsIgnoreCase(bundle.getString("AutoColumnsPanel.Common.None.txt"))) {
            defaultCharacterFormat = "";
        }
        if (defaultCharacterInformat != null && defaultCharacterInformat.length() > 0) {
            defaultCharacterInformat = defaultCharacterInformat.replaceAll("[.]$", "");
        }
        if (defaultCharacterFormat != null && defaultCharacterFormat.length() > 0) {
            defaultCharacterFormat = defaultCharacterFormat.replaceAll("[.]$", "");
        }
        if (defaultCharacterInformat != null && defaultCharacterInformat.length() > 0) {
            column.setInformat(defaultCharacterInformat + column.getWidth() + ".");
        } else {
            column.setInformat(informatName + column.getWidth() + ".");
        }
        if (defaultCharacterFormat != null && defaultCharacterFormat.length() > 0) {
            column.setFormat(defaultCharacterFormat + column.getWidth() + ".");
        } else {
            column.setFormat(informatName + column.getWidth() + ".");
        }
        column.setType(WsColumnMetadataUtil.getViewCharacterType());
        column.setSASType(WsColumnMetadataUtil.getDataCharacterType());
        column.setLength(column.getWidth());
    }

    /**
     * Holds one candidate: its informat name, its category code and the id the service assigned
     * once it was loaded. The list in m_formats uses only the NUMERIC and DATETIME categories.
     */
    private static class FormatInfo {

        /**
         * The category codes are char literals widened to int, and the is methods compare them by
         * value.
         */
        public static final int CHARACTER = 'C';
        public static final int NUMERIC = 'N';
        public static final int DATETIME = 'D';

        /**
         * stores the informat name
         */
        private String m_name;

        /**
         * stores the informat id;
         */
        private int m_id;

        private int m_type;

        public FormatInfo(String name, int type) {
            m_name = name;
            m_type = type;
        }

        /**
         * returns the informat name
         */
        public String getName() {
            return m_name;
        }

        /**
         * sets the informat name
         */
        public void setName(String name) {
            m_name = name;
        }

        /**
         * returns the informat id
         */
        public int getId() {
            return m_id;
        }

        /**
         * sets the informat id
         */
        public void setId(int id) {
            m_id = id;
        }

        public int getType() {
            return m_type;
        }

        public void setType(int type) {
            m_type = type;
        }

        public boolean isCharacter() {
            return (m_type == CHARACTER);
        }

        public boolean isNumeric() {
            return (m_type == NUMERIC);
        }

        public boolean isDateTime() {
            return (m_type == DATETIME);
        }

    }

}
