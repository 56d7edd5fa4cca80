package com.ralnoro.wadmin.efi2;

import com.ralnoro.workspace.WAdminResource;

/**
 * Data object describing a problem found in a cell while importing column definitions.
 */
public   class ImportColumnsMessage {
    /**
     * Row number, counted from 1.
     */
    int m_row;

    /**
     * Column number, counted from 1.
     */
    int m_col;

    /**
     * <code>ExternalColumn</code> attribute showing what is wrong. Could be null.
     */
    String m_cellAttribute;

    /**
     * Value found in the cell. Could be null or empty.
     */
    String m_cellValue;

    /**
     * Formated message as to be displayed to user.
     */
    String m_message;

    /**
     * Message severity to be displayed to user.
     */
    int m_msgType;

    /**
     * Whether the cell value should be displayed.
    **/
    boolean  m_bDisplayCellValue;

    /**
     * One bundle shared by all messages, loaded for ImportColumnsFromEFF rather than for this
     * class, so every key used in toString must exist in that class's resources.
     */
    private static WAdminResource bundle = new WAdminResource(ImportColumnsFromEFF.class);

    /**
     * Default constructor.
     *
     */
    public ImportColumnsMessage() {
        // Row and column stay at 0 and all strings stay null until the setters fill them.
        super();
    }

    /**
     * Constructs message from zero-based row and column indexes; they are stored counted from 1.
     *
     */
    public ImportColumnsMessage(int row, int col, String cellAttribute, String cellValue, String message, int msgType, boolean displayCell) {
        super();

        /* switch row counting to start from 1 */
        m_row = row + 1 ;
        // The column gets the same shift as the row; for example, row 0 and col 2 are stored as 1
        // and 3.
        m_col = col + 1;
        m_cellAttribute = cellAttribute;
        m_cellValue = cellValue;

        m_message = message;
        m_msgType = msgType;

        m_bDisplayCellValue = displayCell;
    }

    /**
     * Getter for column number.
     * @return column number.
     */
    public int getColumnNumber() {
        return m_col;
    }

    /**
     * Setter for column number.
     * @param column - Column number.
     */
    public void setColumnNumber(int column) {
        // Stored as given with no shift, so the caller must pass a number already counted from 1.
        m_col = column;
    }

    /**
     * Getter for the column attribute. Attribute could be null.
     * @return column attribute.
     */
    public String getcellAttribute() {
        return m_cellAttribute;
    }

    /**
     * Setter for the column attribute.
     * @param cellAttributeValue - column attribute.
     */
    public void set_cellAttribute(String cellAttributeValue) {
        m_cellAttribute = cellAttributeValue;
    }

    /**
     * Getter for the cell value. Value could be null.
     * @return cell value.
     */
    public String get_cellValue() {
        return m_cellValue;
    }

    /**
     * Setter for the cell value.
     */
    public void set_cellValue(String cellValue) {
        m_cellValue = cellValue;
    }

    /**
     * Getter for pre-formatted body of the message.
     * @return pre-formatted body of the message.
     */
    public String get_message() {
        return m_message;
    }

    /**
     * Setter for pre-formatted body of the message.
     * @param message - pre-formatted body of the message.
     */
    public void set_message(String message) {
        m_message = message;
    }

    /**
     * Getter for message type.
     * @return message type.
     */
    public int getM_msgType() {
        return m_msgType;
    }

    /**
     * Setter for message type.
     */
    public void setM_msgType(int msgType) {
        m_msgType = msgType;
    }

    /**
     * Getter for row.
     * @return row.
     */
    public int get_row() {
        return m_row;
    }

    /**
     * Setter for row.
     * @param row - row number.
     */
    public void setM_row(int  row) {
        // Unlike the constructor, this applies no shift, so the row must already count from 1.
        m_row = row;
    }

    /**
     * Setter for displaying cell's value.
     * @param displayCellValue - whether the cell value is displayed.
     */
    public void setDisplayCellValue(boolean displayCellValue) {
        m_bDisplayCellValue = displayCellValue;
    }

    /**
     * Getter of display cell's value attribute.
     * @return whether the cell value is displayed.
     */
    public boolean isDisplayCellValue() {
        return m_bDisplayCellValue;
    }

    /**
     * Formatted part of the message returned to display.
     * @return formatted part of the message returned to display.
     */
    public String toString() {
        // Parts are separated by four-space tabs and single blanks. A null attribute or value is
        // appended as the text "null" by StringBuffer.
        String TAB = "    ";
        String BLANK = " ";
        // 100 is only the starting capacity; the buffer grows for longer texts.
        StringBuffer  msg = new StringBuffer(100);
        msg.append(m_message != null ? m_message : bundle.getString("ImportColumnsFromEFF.Error.IntegerValueExpected.txt"));
        msg.append(TAB);
        msg.append(bundle.getString("ImportColumnsFromEFF.Row.txt"));
        msg.append(BLANK+m_row); 
        msg.append(TAB);
        msg.append(bundle.getString("ImportColumnsFromEFF.Column.txt"));
        msg.append(BLANK+m_col);

        msg.append(TAB);
        msg.append(bundle.getString("ImportColumnsFromEFF.cellAttribute.txt"));
        msg.append(BLANK);
        msg.append(m_cellAttribute);

        if (m_bDisplayCellValue) {
            msg.append(TAB);
            msg.append(bundle.getString("ImportColumnsFromEFF.cellValue.txt"));
            msg.append(BLANK);
            msg.append(m_cellValue);
        }

        return msg.toString();
    }
}
