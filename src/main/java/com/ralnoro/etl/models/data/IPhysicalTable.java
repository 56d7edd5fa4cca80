package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.IServer;

import java.util.List;

/**
 * A table stored in a library: SAS data set or DBMS table.
 */
public interface IPhysicalTable extends ITable
{
    /** The DBMS type of the table's library (its engine). */
    IDBMSType getDBMSType();

    String getLibref(IServer server);

    /** The library engine's connection options ("name=value ..."). */
    String getLibraryOptions();

    /** The server of the database the library points at, or null. */
    IServer getDatabaseServer();

    /** The DBMS schema, or "". */
    String getSchemaName();

    /** libref.table */
    String getFullName();

    String getFullNameQuotedAsNeeded(ICodeSegment codeSegment);

    String getFullNameQuotedAsNeeded(ICodeSegment codeSegment, boolean bPassThru);

    /** The table's indexes: each a String[] of name, "UNIQUE" or "", then column names. */
    List getIndexes();

    /** The columns of the primary or unique key. */
    IColumn[] getKeyColumns();

    boolean isColumnUsedInConstraint(IColumn column);

    /** Sets etls_tableExist to 1 when the table exists. */
    void genTableExist(ICodeSegment codeSegment);

    void genTableExist(ICodeSegment codeSegment, String sMacroVariable);
}
