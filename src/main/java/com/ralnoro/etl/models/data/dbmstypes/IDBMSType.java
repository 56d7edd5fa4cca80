package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ITransform;

/**
 * What a DBMS (a library engine) supports, and the code that works with its tables: explicit
 * pass-through (connect, execute, commit, disconnect), table creation, deletion, emptying and
 * indexes.
 */
public interface IDBMSType
{
    String getDBMSTypeName();

    int getDBMSTypeID();

    /** The library engine. */
    String getEngine();

    boolean isPassThroughSupported();

    boolean isBulkloadSupported();

    boolean isTruncateSupported();

    boolean isDeleteAllRowsSupported();

    boolean isDeleteTableSupported();

    /** The text between a table and its alias. */
    String getTableAliasKeyword(boolean bPassThru);

    /** The name in quotes of the DBMS. */
    String quoteName(String sName);

    /** The DBMS's column type for a column (e.g. VARCHAR2(20)). */
    String getNativeColumnType(IColumn column);

    /** The name of the pass-through connection to the table's database. */
    String getNickName(ICodeSegment codeSegment, IPhysicalTable table);

    void genConnect(ICodeSegment codeSegment, IPhysicalTable table);

    /** Connect, keeping comments (hints) in the statements sent. */
    void genConnectPreserveComments(ICodeSegment codeSegment, IPhysicalTable table);

    void genDisconnect(ICodeSegment codeSegment, IPhysicalTable table);

    void genExecuteBegin(ICodeSegment codeSegment, IPhysicalTable table, String sOptions);

    void genExecuteBeginPreserveComments(ICodeSegment codeSegment, IPhysicalTable table);

    void genExecuteEnd(ICodeSegment codeSegment, IPhysicalTable table, String sOptions);

    void genExecuteEndPreserveComments(ICodeSegment codeSegment, IPhysicalTable table);

    void genExecuteCommit(ICodeSegment codeSegment, IPhysicalTable table, String sOptions);

    /**
     * Creates the table from its columns.
     *
     * @param bOnlyIfMissing only when the macro variable sExistVariable (default etls_tableExist) is 0
     * @param bCreateIndexes also create the table's indexes
     * @param bWithKeys also declare the primary key (from the key columns)
     * @param bInMacro the code stands inside a macro
     * @param sTableOptions data set options for the new table
     * @param owner the step the table is created for, or null
     */
    void create(ICodeSegment codeSegment, IPhysicalTable table, boolean bOnlyIfMissing, boolean bCreateIndexes,
        boolean bWithKeys, boolean bInMacro, String sTableOptions, ITransform owner);

    /** Same, with the name of the existence variable and texts put before and after the statement and the table. */
    void create(ICodeSegment codeSegment, IPhysicalTable table, boolean bOnlyIfMissing, boolean bCreateIndexes,
        boolean bWithKeys, boolean bInMacro, String sTableOptions, ITransform owner, String sExistVariable,
        String sPreStatement, String sPreTable, String sPostTable, String sPostStatement);

    /** Deletes every row of the table (truncate where the DBMS has it). */
    void deleteAllRows(ICodeSegment codeSegment, IPhysicalTable table, boolean bInMacro);

    /** Deletes the table (nothing when it does not exist). */
    void genTableDelete(ICodeSegment codeSegment, IPhysicalTable table);

    /**
     * Checks a condition about the table (DIS_CTABLEDOESNOTEXIST: the variable dbxrc set by a
     * table existence check is 0) and does the step's action for it.
     */
    void genCodeConditionCheck(ICodeSegment codeSegment, String sCondition, ITransform owner, IPhysicalTable table);

    boolean hasIndexes(IPhysicalTable table);

    /** Creates the table's indexes (only those named, when aIndexNames is given). */
    void createIndexes2(ICodeSegment codeSegment, IPhysicalTable table, String[] aIndexNames, String sOptions);
}
