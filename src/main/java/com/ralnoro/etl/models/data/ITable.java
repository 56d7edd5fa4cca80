package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.other.IServer;

/**
 * A table: columns in order.
 */
public interface ITable extends IDataObject
{
    IColumn[] getColumns();

    int getColumnCount();

    void addColumn(IColumn column);

    void addColumn(int iIndex, IColumn column);

    void removeColumn(IColumn column);

    /** The column's place, or -1. */
    int indexOfColumn(IColumn column);

    void moveColumn(IColumn column, int iNewIndex);

    /** The table's name as the DBMS knows it (quoted when asked and needed). */
    String getTableName(boolean bQuote, boolean bPassThru);

    /** The column with the name (any case), or null. */
    IColumn getColumnWithMatchingName(String sName);

    /** The table's name, quoted when asked and needed. */
    String getTableName(boolean bQuote);

    boolean isView();

    void setView(boolean bView);

    boolean isCaseSensitive();

    /** The full name (libref.table, or the DBMS name with pass-through), quoted as needed. */
    String getFullNameQuotedAsNeeded(IServer server, boolean bQuote, boolean bPassThru) throws BadLibraryDefinitionException;
}
