package com.ralnoro.etl.models.data;

/**
 * A column of a table.
 */
public interface IColumn extends com.ralnoro.etl.models.IPersistableObject
{
    ITable getTable();

    void setTable(ITable table);

    /** The column's name as the DBMS knows it (quoted when asked and needed). */
    String getColumnName(boolean bQuote, boolean bPassThru);

    /** table.column (alias.column for aliased tables). */
    String getFullColumnName(boolean bQuote, boolean bPassThru);

    /** getType() of a character column. */
    int CHARACTER = 0;

    /** getType() of a numeric column. */
    int NUMERIC = 1;

    /** CHARACTER (0) or NUMERIC (1); stored as SASColumnType "C" or "N". */
    int getType();

    void setType(int iType);

    int getLength();

    void setLength(int iLength);

    String getFormat();

    void setFormat(String sFormat);

    String getInformat();

    void setInformat(String sInformat);

    boolean isNullable();

    /** Start position in a fixed-width record (1-based), 0 when unknown. */
    int getBeginPosition();

    int getEndPosition();

    void setBeginPosition(int iPosition);

    /** Copies name, description, type, length, formats and positions of the column. */
    void deepCopy(IColumn column);
}
