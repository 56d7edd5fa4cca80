package com.ralnoro.wadmin.efi2;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of columns. The index passed to getColumn is the same index used for cells in each
 * record and for the width arrays in GuessingColumnFormats.
 */
public class GuessingColumnModel
{

    /**
     * Attributes of one column, filled in by GuessingColumnFormats. Width is the field width in
     * characters, and a decimal width of 0 means no decimal places.
     */
    public static class GuessingColumn
    {
        public static final String NUMERIC = "N";
        public static final String CHARACTER = "C";

        /**
         * name of the column.
         */
        private String m_name;
        private String m_description;
        /**
         * numeric column shall have N; character column shall have C
         */
        private String m_type;
        /**
         * numeric column shall have N; character column shall have C
         */
        private String m_sasType;
        /**
         * format of column.
         */
        private String m_format;
        /**
         * informat of column.
         */
        private String m_informat;
        /**
         * length of column.
         */
        private int m_length;
        /**
         * position of column.
         */
        private int m_position;
        /**
         * width of column.
         */
        private int m_width;
        /**
         * decimal width of column.
         */
        private int m_decimalWidth;

        /**
         * Description of this column.
         */
        public String getDescription() {
            return m_description;
        }

        /**
         * Assign a description to this column.
         */
        public void setDescription(String description) {
            m_description = description;
        }

        /**
         * Type of the column.
         */
        public String getType() {
            return m_type;
        }

        /**
         * Assign a type to this column.
         */
        public void setType(String type) {
            m_type = type;
        }

        /**
         * SAS type of the column.
         */
        public String getSASType() {
            return m_sasType;
        }

        /**
         * Assign a SASType to this column.
         */
        public void setSASType(String sasType) {
            m_sasType = sasType;
        }

        /**
         * gets the format.
         */
        public String getFormat()  {
            return m_format;
        }

        /**
         * assigns the format.
         */
        public void setFormat(String format) {
            m_format = format;
        }

        /**
         * gets the informat.
         */
        public String getInformat()  {
            return m_informat;
        }

        /**
         * assigns the informat.
         */
        public void setInformat(String informat) {
            m_informat = informat;
        }

        /**
         * gets the length.
         */
        public int getLength()  {
            // A length of 0 means no format has been assigned yet; GuessingColumnFormats fills
            // only such columns. Character columns get their width, numeric columns get 8.
            return m_length;
        }

        /**
         * assigns the length.
         */
        public void setLength(int length) {
            m_length = length;
        }

        /**
         * gets the name.
         */
        public String getName()  {
            return m_name;
        }

        /**
         * assigns the name.
         */
        public void setName(String name) {
            m_name = name;
        }

        /**
         * gets the position.
         */
        public int getPosition()  {
            return m_position;
        }

        /**
         * assigns the position.
         */
        public void setPosition(int position) {
            m_position = position;
        }

        /**
         * gets the width.
         */
        public int getWidth()  {
            // Used as the width part of generated format names, for example 10 in "COMMA10.2".
            // Above 32, a numeric match is stored as character.
            return m_width;
        }

        /**
         * assigns the width.
         */
        public void setWidth(int width) {
            m_width = width;
        }

        /**
         * gets the decimalWidth.
         */
        public int getDecimalWidth()  {
            return m_decimalWidth;
        }

        /**
         * assigns the decimalWidth.
         */
        public void setDecimalWidth(int decimalWidth) {
            m_decimalWidth = decimalWidth;
        }

    }

    /**
     * stores a list of GuessingColumn objects
     */
    private List m_guessingColumns = new ArrayList();

    /**
     * Add a GuessingColumn to the model.
     */
    public void addColumn(GuessingColumn column) {
        // Duplicates and null are not rejected. The order of adding defines each column's index.
        m_guessingColumns.add(column);
    }

    /**
     * gets the column at the specified index
     */
    public GuessingColumn getColumn(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0 to getColumnCount() - 1.
        return (GuessingColumn)m_guessingColumns.get(index);
    }

    /**
     * gets the count of columns in the column model
     */
    public int getColumnCount() {
        return m_guessingColumns.size();
    }

}
