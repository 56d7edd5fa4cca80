package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;

/** Class to maintain a list of lines read from the external file.
 *  This class is intended to be used to hold a list of lines read
 *  from the external file and split into columns to be used to
 *  assist the user by guessing column types and lengths.
 */
public class GuessingRowsModel {
    private static final WAdminResource bundle = new WAdminResource(GuessingRowsModel.class);
    
    /**
     * Captures the digits after the first dot. For "12.345" the group is "345", giving a decimal
     * width of 3.
     */
    private Pattern m_numericPattern = Pattern.compile("[.]([0-9]+)");
    
    private List m_rows = new ArrayList();
    private List m_records = new ArrayList();
    private int m_columnCount;
    private FixedWidthRecordTokenizer.Interval[] m_intervals;
    private int m_recordLength;
    private ExternalTableDataModel m_mdlTable;

    /** Constructor for the GuessingRowsModel.
     *
     * @param m_mdlTable Model for all the information about the external table
     */
    public GuessingRowsModel(ExternalTableDataModel m_mdlTable) {
        this.m_mdlTable = m_mdlTable;
    }

    /** Method to load the rows for guessing records and columns.
     * @throws GuessingRowsModel.StartValueTooLargeException
     */
    public void loadRows() throws GuessingRowsModel.StartValueTooLargeException {
        loadRows(m_mdlTable.getStartGuessingRecord(), m_mdlTable.getGuessingRecords());
    }

    /** Method to load the rows for guessing records and columns.
     * The first parm is for the first record to pull from the external file, the second is the number of records to pull.
     * @param iStart Starting record number
     * @param iRecords Number of records to read
     * @throws GuessingRowsModel.StartValueTooLargeException
     */
    public void loadRows(int iStart, int iRecords) throws GuessingRowsModel.StartValueTooLargeException {
        java.awt.Window wActive = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        try {
            if (wActive != null) wActive.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Cleared first, so on any failure below the model holds no rows.
            m_rows.clear();
            WsAppServer sAppServer = m_mdlTable.getAppServer();
            // Without a server no rows are read and no error is shown.
            if (sAppServer == null) return;
            String sOption = "";
            String sEncoding = m_mdlTable.getInfileEncodingText(); // use infile encoding
            // An empty encoding passes no option, so the reader uses its default.
            if (!sEncoding.equals("")) sOption = "encoding=" + sEncoding;
            String[] aRows = sAppServer.readLinesFromFile(iStart, iRecords, m_mdlTable.getFilename(), sOption);
            // Zero lines returned is taken to mean the start record is past the end of the file.
            if (aRows.length == 0) {
                // we have a problem, perhaps the start value was too large?
                throw new GuessingRowsModel.StartValueTooLargeException(this, bundle.getString("GuessingRowsModel.Error.StartRecordTooLarge.txt"));
            }
            for (int i = 0; i < aRows.length; i++) {
                m_rows.add(aRows[i]);
            }
        }
        catch (GenericError ex1) {
            // Server errors are shown to the user and not rethrown, so callers see an empty row
            // list.
            MessageUtil.displayMessage(ex1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (WsAppServerFailException ex2) {
            MessageUtil.displayMessage(ex2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        finally {
            // Runs on every exit, including the early return and the thrown
            // StartValueTooLargeException, so the wait cursor is always reset.
            if (wActive != null) wActive.setCursor(Cursor.getDefaultCursor());
        }
    }

    /** Method to get the maximum line length read in.
     * @return the maximum length
     */
    public int getMaximumLineLength() {
        // Returns 0 when no rows are loaded.
        int iMaxLength = 0;
        for (int i = 0; i < this.m_rows.size(); i++) {
            iMaxLength = Math.max(((String)this.m_rows.get(i)).length(), iMaxLength);
        }
        return iMaxLength;
    }

    /** Method to get the maximum value length for a single column.
     * Walks through all rows to determine the maximum length.
     * @param iColumn The column number in question
     * @return maximum width for the column
     */
    public int getMaxColumnWidth(int iColumn) {
        int iMaxLength = 0;
        for (int i = 0; i < this.m_records.size(); i++) {
            List oList = (List)this.m_records.get(i);
            // Records with fewer values than iColumn + 1 are skipped and add nothing to the width.
            if (oList != null && iColumn < oList.size()) {
                String sValue = (String)oList.get(iColumn);
                if (sValue != null) {
                  iMaxLength = Math.max(sValue.length(), iMaxLength);
                }
            }
        }
        return iMaxLength;
    }

    /** Method to get the maximum length of the decimal part for a single column.
     * Walks through all rows and looks for the maximum number of decimals in each row.
     * @param iColumn The column number in question
     * @return the max decimal width
     */
    public int getMaxDecimalWidth(int iColumn) {
        int iMaxLength = 0;
        for (int i = 0; i < this.m_records.size(); i++) {
            List oList = (List)this.m_records.get(i);
            if (oList != null && iColumn < oList.size()) {
                String sValue = (String)oList.get(iColumn);
                if (sValue != null) {
                    java.util.regex.Matcher matcher = m_numericPattern.matcher(sValue);

                    // Only the first match counts, so "1.2.345" yields 1.
                    if (matcher.find()) {
                        String sDecimals = matcher.group(1);
                        if (sDecimals != null) {
                            iMaxLength = Math.max(sDecimals.length(), iMaxLength);
                        }
                    }
                }
            }
        }
        return iMaxLength;
    }

    /** Method to create and load the column model.
     * Loads all column data for the external table.
     * @return GuessingColumnModel
     */
    public GuessingColumnModel getColumns() throws GenericError, WsAppServerFailException {
        GuessingColumnFormats oColumnFormats;
        // Re-splits m_rows on every call. Fixed-width splitting uses the intervals from
        // setIntervals.
        splitRecords();
        for (int i = 0; i < this.m_records.size(); i++) {
            List oList = (List)this.m_records.get(i);
            if (oList == null) {
            }
        }
        GuessingColumnModel mdlColumns = new GuessingColumnModel();
        int[] aMaxColWidths = new int[this.m_columnCount];
        for (int i = 0; i < this.m_columnCount; i++) {
            GuessingColumnModel.GuessingColumn oColumn = new GuessingColumnModel.GuessingColumn();
            // Positions and default names are 1-based, while column indexes are 0-based.
            oColumn.setPosition(i + 1);
            oColumn.setName(bundle.messageString("GuessingRowsModel.Column.Name.fmt", new Integer(i + 1)));
            oColumn.setWidth(getMaxColumnWidth(i));
            oColumn.setDecimalWidth(getMaxDecimalWidth(i));
            mdlColumns.addColumn(oColumn);
            aMaxColWidths[i] = oColumn.getWidth();
        }
        oColumnFormats = new GuessingColumnFormats(this.m_mdlTable, mdlColumns);
        return oColumnFormats.getColumnFormats(this.m_records);
    }

    /** Accessor method to get the number of columns
     * @return number or columns for the column model
     */
    public int getColumnCount() {
        return this.m_columnCount;
    }

    protected void splitRecords() {
        // Kept across rows so that, in multi-per-line mode, values left over from one line carry
        // into the next.
        ArrayList<String> oColumns = new ArrayList<String>();
        this.m_records.clear();
        this.m_columnCount = 0;
        RecordTokenizerInterface oTokenizer;
        if (this.m_mdlTable.isDelimited()) {
            oTokenizer = new DelimitedRecordTokenizer(this.m_mdlTable.getDelimiterValue(), this.m_mdlTable.isConsecDelim());
        } else {
            oTokenizer = new FixedWidthRecordTokenizer(this.m_intervals);
        }
        if (this.m_mdlTable.isMultiPerLine()) {
            // In multi-per-line mode the column count is fixed to the record size, not taken from
            // the tokens found.
            this.m_columnCount = this.m_mdlTable.getColumnsPerRecord();
        }
        for (int i = 0; i < this.m_rows.size(); i++) {
            String sRecord = (String)this.m_rows.get(i);
            // A record length of 0 or less means no truncation. With a length of 10, a
            // 15-character line keeps its first 10 characters, while an 8-character line is kept
            // whole.
            if (this.m_recordLength > 0 && sRecord.length() >= this.m_recordLength) {
                sRecord = sRecord.substring(0, this.m_recordLength);
            }
            oTokenizer.setRecord(sRecord);
            oColumns.addAll(oTokenizer.splitRecord());
            if (this.m_mdlTable.isMultiPerLine()) {
                List<String> lOneLine = new ArrayList<String>();
                // Every complete group is cut; leftover values stay in oColumns and are joined to
                // the next row's tokens. With 3 per record and 7 values on a line, two records are
                // added and 1 value carries over.
                while (oColumns.size() >= this.m_mdlTable.getColumnsPerRecord()) {
                    while (lOneLine.size() < this.m_mdlTable.getColumnsPerRecord()) {
                        lOneLine.add(oColumns.remove(0));
                    }
                    // Copied because lOneLine is cleared for the next group.
                    this.m_records.add(new ArrayList<String>(lOneLine));
                    lOneLine.clear();
                }
                continue;
            }
            // Rows may split into different numbers of values, so the column count is the largest
            // seen.
            this.m_columnCount = Math.max(this.m_columnCount, oColumns.size());
            // Copied because oColumns is cleared and reused for the next row.
            this.m_records.add(new ArrayList<String>(oColumns));
            oColumns.clear();
        }
    }

    /** Accessor method for the rows read into the model
     * @return rows read
     */
    public List getRows() {
        // Returns the model's own list, so changes made by the caller change the model.
        return this.m_rows;
    }

    /** Method to set the rows read.
     * This method clears the list of rows read and reloads with the rows given
     * @param lRows Rows read from the external file
     */
    public void setRows(List lRows) {
        this.m_rows.clear();
        // Copies the elements, so later changes to lRows do not affect the model.
        this.m_rows.addAll(lRows);
    }

    /** Method to set the intervals used by the fixed width tokenizers.
     * @param aIntervals Intervals for the fixed width tokenizer
     */
    public void setIntervals(FixedWidthRecordTokenizer.Interval[] aIntervals) {
        this.m_intervals = aIntervals;
    }

    /** Accessor method to get the length of a record.
     * @return the record length used to truncate rows
     */
    public int getRecordLength() {
        return this.m_recordLength;
    }

    /** Method to set the length of a record.
     * @param iRecLen Record length to use
     */
    public void setRecordLength(int iRecLen) {
        this.m_recordLength = iRecLen;
    }
    
  /**
   * Exception class used to indicate the user entered a start value beyond the end of file.
   */
  public static class StartValueTooLargeException extends Exception {
          private final GuessingRowsModel owner;

          /**
           * Constructor method for the class.
           */
          public StartValueTooLargeException(GuessingRowsModel model, String message) {
                  super(message);
                  owner = model;
          }
  }
    
}
