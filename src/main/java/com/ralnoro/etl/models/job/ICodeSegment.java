package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.other.IServer;

/**
 * A piece of generated code being built: text with indentation, plus the helpers the generators
 * use (comments, standard macro calls, unique work table names, the server the code runs on).
 */
public interface ICodeSegment
{
    /** Appends text; new lines inside the text are indented to the current level. */
    ICodeSegment addSourceCode(String sCode);

    ICodeSegment newLine();

    ICodeSegment newLine(int nLines);

    ICodeSegment indent();

    /**
     * Marks the code written next as inside (true) or no longer inside (false) an EXECUTE block,
     * whose text goes to the DBMS as it is (IDBMSType.genExecuteBegin/genExecuteEnd set it).
     */
    void setInExecute(boolean bInExecute);

    /** True while the code is written inside an EXECUTE block. */
    boolean isInExecute();

    ICodeSegment unIndent();

    ICodeSegment unIndent(int nLevels);

    /** Appends a one-line comment. */
    ICodeSegment addCommentLine(String sComment);

    /** Appends a boxed comment that starts a section. */
    ICodeSegment addSectionComment(String sComment);

    /** A new segment for an owned object, sharing this segment's environment. */
    ICodeSegment createNewCodeSegment(Object owner);

    /** The object whose code this segment holds. */
    Object getOwner();

    ICodeGenerationEnvironment getEnvironment();

    /** The server the code runs on. */
    IServer getCurrentServer();

    /** True when names are quoted for the DBMS as needed. */
    boolean isQuoting();

    /** A work table name not used before in this run. */
    String getUniqueWorkTableName();

    /** The select list for the columns (with formats and informats when enabled). */
    String getSelectResults(IColumn[] aColumns, boolean bFormats);

    /** Turns on the SQL trace options. */
    ICodeSegment genDebugOptionCode();

    /** Calls the macro that pushes the step's processing down to the database when it was defined. */
    ICodeSegment genPushDownMacroCode();

    /** Records the return code: %rcSet(value). */
    ICodeSegment genRCSetCall(String sValue);

    /** Sets the macro variable to 1 when the data set exists and to 0 otherwise. */
    ICodeSegment genTableExist(String sTableName, String sMacroVariable);

    /** The code text. */
    String getCode();
}
