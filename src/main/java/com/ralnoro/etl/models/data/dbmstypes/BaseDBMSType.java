/*
 * Generates SAS code for tables held in a DBMS library and writes each statement into an
 * ICodeSegment. The pass-through helpers are meant to nest: genConnect, then genExecuteBegin and
 * genExecuteEnd around the native statement, then genExecuteCommit and genDisconnect. All of them
 * name the connection through getNickName, so the alias in CONNECT and in BY stays the same.
 * create, deleteAllRows, genTableDelete and createIndexes2 each open their own PROC SQL or PROC
 * DATASETS step and end it with quit. The capability methods decide which branch create and
 * deleteAllRows take, so a subclass that overrides them changes the code that is generated.
 */
package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.other.IServer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The code of a DBMS type, for SAS/ACCESS engines: explicit pass-through with CONNECT TO
 * &lt;engine&gt; AS &lt;libref&gt; (the library's options), PROC SQL for tables and indexes,
 * PROC DATASETS to delete. Subclasses set what differs.
 */
public class BaseDBMSType implements IDBMSType
{
    protected static final String INDENT = "   ";

    private String m_sName;
    private int m_iID;
    /**
     * Used lowercased after CONNECT TO, and also used as the connection alias when the table has
     * no libref.
     */
    private String m_sEngine;

    protected BaseDBMSType(String sName, int iID, String sEngine)
    {
        m_sName = sName;
        m_iID = iID;
        m_sEngine = sEngine;
    }

    public String getDBMSTypeName()
    {
        return m_sName;
    }

    public int getDBMSTypeID()
    {
        return m_iID;
    }

    public String getEngine()
    {
        return m_sEngine;
    }

    /**
     * Pass-through, delete-all-rows and table delete are on by default; bulk load and truncate are
     * off. DB2UNXPCType turns truncate on, which makes deleteAllRows emit TRUNCATE through
     * pass-through instead of DELETE FROM.
     */
    public boolean isPassThroughSupported()
    {
        return true;
    }

    public boolean isBulkloadSupported()
    {
        return false;
    }

    public boolean isTruncateSupported()
    {
        return false;
    }

    public boolean isDeleteAllRowsSupported()
    {
        return true;
    }

    public boolean isDeleteTableSupported()
    {
        return true;
    }

    public String getTableAliasKeyword(boolean bPassThru)
    {
        return " as ";
    }

    public String quoteName(String sName)
    {
        // Always quotes and doubles any embedded double quote, e.g. my"col becomes "my""col";
        // DBMSNamesUtil.getQuotedName calls this only for names that are not regular SAS names.
        return "\"" + sName.replace("\"", "\"\"") + "\"";
    }

    public String getNativeColumnType(IColumn column)
    {
        // Used only by the pass-through branch of create, e.g. a character column of length 20
        // gives varchar(20) and any other column gives double precision.
        if ((column.getType() == IColumn.CHARACTER))
            return "varchar(" + column.getLength() + ")";
        return "double precision";
    }

    public String toString()
    {
        return m_sName;
    }

    // ------------------------------------------------------------------
    // pass-through
    // ------------------------------------------------------------------

    public String getNickName(ICodeSegment codeSegment, IPhysicalTable table)
    {
        // A null segment passes a null server to getLibref. A null or empty libref falls back to
        // the engine, so an ORACLE table without a libref connects as ORACLE.
        String s = table.getLibref(codeSegment == null ? null : codeSegment.getCurrentServer());
        return s == null || s.length() == 0 ? m_sEngine : s;
    }

    /** The options of the CONNECT statement: the library's options (the database server's host and port when it has none). */
    protected String getConnectOptions(IPhysicalTable table)
    {
        String s = table.getLibraryOptions();
        // Builds options from the database server only when the library has none. For example,
        // host db1 and port 5432 give server="db1" port=5432, followed by any login text.
        if ((s == null || s.length() == 0) && table.getDatabaseServer() != null)
        {
            IServer server = table.getDatabaseServer();
            StringBuffer sb = new StringBuffer();
            if (server.getHostName().length() > 0)
                sb.append("server=\"").append(server.getHostName()).append('"');
            if (server.getPort() > 0)
                sb.append(" port=").append(server.getPort());
            // The first argument says whether the server has an authentication domain; user and
            // password are the keys of the returned text, and an empty result adds nothing.
            String sLogin = server.getUserIdPasswordString(server.getAuthDomain().length() > 0, "user", "password");
            if (sLogin.length() > 0)
                sb.append(' ').append(sLogin);
            // The trim removes the leading space that " port=..." leaves when the host name is
            // empty.
            s = sb.toString().trim();
        }
        // Null library options with no database server end up as "", which makes genConnect omit
        // the parentheses.
        return s == null ? "" : s;
    }

    public void genConnect(ICodeSegment seg, IPhysicalTable table)
    {
        genConnect(seg, table, "");
    }

    public void genConnectPreserveComments(ICodeSegment seg, IPhysicalTable table)
    {
        genConnect(seg, table, "preserve_comments");
    }

    private void genConnect(ICodeSegment seg, IPhysicalTable table, String sExtra)
    {
        // The trim drops the trailing space when sExtra is "". With no options and no extra,
        // nothing goes in parentheses.
        String sOptions = (getConnectOptions(table) + " " + sExtra).trim();
        // For example, engine ORACLE with libref ORA1 and options path=x gives connect to oracle
        // as ORA1 (path=x);
        seg.addSourceCode("connect to " + m_sEngine.toLowerCase() + " as " + getNickName(seg, table));
        if (sOptions.length() > 0)
            seg.addSourceCode(" (" + sOptions + ")");
        seg.addSourceCode(";").newLine();
    }

    public void genDisconnect(ICodeSegment seg, IPhysicalTable table)
    {
        seg.addSourceCode("disconnect from " + getNickName(seg, table) + ";").newLine();
    }

    public void genExecuteBegin(ICodeSegment seg, IPhysicalTable table, String sOptions)
    {
        seg.addSourceCode("execute").newLine().addSourceCode("(").newLine().indent();
        // The segment stays in execute mode until genExecuteEnd clears it, so each begin needs a
        // matching end.
        seg.setInExecute(true);
    }

    public void genExecuteBeginPreserveComments(ICodeSegment seg, IPhysicalTable table)
    {
        genExecuteBegin(seg, table, "");
    }

    public void genExecuteEnd(ICodeSegment seg, IPhysicalTable table, String sOptions)
    {
        seg.setInExecute(false);
        // Closes the block opened by genExecuteBegin, e.g. ) by ORA1; and appends sOptions before
        // the semicolon when it is not blank.
        seg.newLine().unIndent().addSourceCode(") by " + getNickName(seg, table));
        if (sOptions != null && sOptions.trim().length() > 0)
            seg.addSourceCode(" " + sOptions.trim());
        seg.addSourceCode(";").newLine();
    }

    public void genExecuteEndPreserveComments(ICodeSegment seg, IPhysicalTable table)
    {
        genExecuteEnd(seg, table, "");
    }

    public void genExecuteCommit(ICodeSegment seg, IPhysicalTable table, String sOptions)
    {
        seg.addSourceCode("execute (commit) by " + getNickName(seg, table) + ";").newLine();
    }

    // ------------------------------------------------------------------
    // tables
    // ------------------------------------------------------------------

    protected String fullName(ICodeSegment seg, IPhysicalTable table, boolean bPassThru)
    {
        try
        {
            // Quotes the name when the segment quotes or the code is pass-through, and asks for
            // the DBMS form in pass-through.
            return table.getFullNameQuotedAsNeeded(seg.getCurrentServer(), seg.isQuoting() || bPassThru, bPassThru);
        }
        catch (BadLibraryDefinitionException e)
        {
            // A bad library definition still yields code: the unquoted libref.table from
            // getFullName.
            return table.getFullName();
        }
    }

    public void create(ICodeSegment seg, IPhysicalTable table, boolean bOnlyIfMissing, boolean bCreateIndexes,
        boolean bWithKeys, boolean bInMacro, String sTableOptions, ITransform owner)
    {
        create(seg, table, bOnlyIfMissing, bCreateIndexes, bWithKeys, bInMacro, sTableOptions, owner, null, "", "", "", "");
    }

    public void create(ICodeSegment seg, IPhysicalTable table, boolean bOnlyIfMissing, boolean bCreateIndexes,
        boolean bWithKeys, boolean bInMacro, String sTableOptions, ITransform owner, String sExistVariable,
        String sPreStatement, String sPreTable, String sPostTable, String sPostStatement)
    {
        if (bOnlyIfMissing)
        {
            // The macro variable must already be set earlier in the generated code, e.g. by
            // genTableExist; an empty or null name falls back to etls_tableExist.
            String sVar = sExistVariable == null || sExistVariable.length() == 0 ? "etls_tableExist" : sExistVariable;
            seg.addSourceCode("%if &" + sVar + " eq 0 %then %do;").newLine().indent();
        }
        // Any non-empty native fragment selects the explicit pass-through CREATE; without one, SAS
        // PROC SQL creates the table.
        boolean bNative = nvl(sPreStatement).length() > 0 || nvl(sPreTable).length() > 0
            || nvl(sPostTable).length() > 0 || nvl(sPostStatement).length() > 0;
        IColumn[] aCols = table.getColumns();
        seg.addSourceCode("proc sql;").newLine().indent();
        // When pass-through is not supported, the SAS branch below runs and the native fragments
        // are not written.
        if (bNative && isPassThroughSupported())
        {
            genConnect(seg, table);
            genExecuteBegin(seg, table, "");
            // The order gives pre-statement, create, pre-table, then table name, e.g. sPreTable
            // global temporary yields create global temporary table.
            appendWords(seg, nvl(sPreStatement));
            seg.addSourceCode("create ");
            appendWords(seg, nvl(sPreTable));
            seg.addSourceCode("table " + fullName(seg, table, true)).newLine();
            seg.addSourceCode("(").newLine().indent();
            for (int i = 0; i < aCols.length; i++)
            {
                seg.addSourceCode(aCols[i].getColumnName(true, true) + " " + getNativeColumnType(aCols[i]));
                if (!aCols[i].isNullable())
                    seg.addSourceCode(" not null");
                // Each column except the last gets a comma, and the last gets one too when a
                // primary key clause follows; with three columns and a key, all three end in
                // commas.
                seg.addSourceCode(i < aCols.length - 1 || (bWithKeys && table.getKeyColumns().length > 0) ? "," : "").newLine();
            }
            if (bWithKeys && table.getKeyColumns().length > 0)
                seg.addSourceCode("primary key (" + columnList(table.getKeyColumns(), true) + ")").newLine();
            seg.unIndent().addSourceCode(")");
            if (nvl(sPostTable).length() > 0)
                seg.addSourceCode(" " + sPostTable.trim());
            if (nvl(sPostStatement).length() > 0)
                seg.addSourceCode(" " + sPostStatement.trim());
            genExecuteEnd(seg, table, "");
            // Commits inside the same connection before disconnecting.
            genExecuteCommit(seg, table, "");
            genDisconnect(seg, table);
        }
        else
        {
            seg.addSourceCode("create table " + fullName(seg, table, false));
            // Table options go straight after the name in parentheses, e.g. create table
            // lib.t(compress=yes).
            if (sTableOptions != null && sTableOptions.trim().length() > 0)
                seg.addSourceCode("(" + sTableOptions.trim() + ")");
            seg.newLine().addSourceCode("(").newLine().indent();
            for (int i = 0; i < aCols.length; i++)
            {
                IColumn col = aCols[i];
                seg.addSourceCode(col.getColumnName(true, false));
                // A character column of length 8 gives char(8), and a numeric one of length 8
                // gives num length = 8.
                if ((col.getType() == IColumn.CHARACTER))
                    seg.addSourceCode(" char(" + col.getLength() + ")");
                else
                    seg.addSourceCode(" num length = " + col.getLength());
                if (nvl(col.getFormat()).length() > 0)
                    seg.addSourceCode(" format = " + col.getFormat());
                if (nvl(col.getInformat()).length() > 0)
                    seg.addSourceCode(" informat = " + col.getInformat());
                // The description becomes the label, with single quotes doubled to keep the SAS
                // string intact.
                if (nvl(col.getDescription()).length() > 0)
                    seg.addSourceCode(" label = '" + col.getDescription().replace("'", "''") + "'");
                if (!col.isNullable())
                    seg.addSourceCode(" not null");
                seg.addSourceCode(i < aCols.length - 1 ? "," : "").newLine();
            }
            seg.unIndent().addSourceCode(");").newLine();
            if (bWithKeys && table.getKeyColumns().length > 0)
            {
                // In the SAS branch the key is added by a separate ALTER TABLE after the CREATE
                // has ended.
                seg.addSourceCode("alter table " + fullName(seg, table, false) + " add primary key ("
                    + columnList(table.getKeyColumns(), seg.isQuoting()) + ");").newLine();
            }
        }
        seg.unIndent().addSourceCode("quit;").newLine(2);
        // The indexes are created in their own PROC SQL step after quit, and still inside the %if
        // block when bOnlyIfMissing is set.
        if (bCreateIndexes && hasIndexes(table))
            createIndexes2(seg, table, null, "");
        // Closes the %do opened at the top; the unIndent matches the indent there.
        if (bOnlyIfMissing)
            seg.unIndent().addSourceCode("%end;").newLine();
    }

    private static void appendWords(ICodeSegment seg, String s)
    {
        // Writes the trimmed words followed by a space and skips blank input, so optional
        // fragments leave no double spaces.
        if (s.trim().length() > 0)
            seg.addSourceCode(s.trim() + " ");
    }

    /**
     * Joins the names with comma and space, e.g. a, b, c; bQuote is passed to each column's
     * getColumnName.
     */
    protected static String columnList(IColumn[] aCols, boolean bQuote)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < aCols.length; i++)
        {
            if (i > 0)
                sb.append(", ");
            sb.append(aCols[i].getColumnName(bQuote, false));
        }
        return sb.toString();
    }

    public void deleteAllRows(ICodeSegment seg, IPhysicalTable table, boolean bInMacro)
    {
        seg.addSourceCode("proc sql;").newLine().indent();
        // Both capabilities must hold; the base class returns false for truncate, so it writes
        // DELETE FROM.
        if (isTruncateSupported() && isPassThroughSupported())
        {
            genConnect(seg, table);
            seg.addSourceCode("execute (truncate table " + fullName(seg, table, true) + ") by " + getNickName(seg, table) + ";").newLine();
            genDisconnect(seg, table);
        }
        else
            seg.addSourceCode("delete from " + fullName(seg, table, false) + ";").newLine();
        seg.unIndent().addSourceCode("quit;").newLine(2);
    }

    public void genTableDelete(ICodeSegment seg, IPhysicalTable table)
    {
        String sMember = table.getTableName(seg.isQuoting(), false);
        // memtype = (data view) lets the member be removed whether it is a data set or a view, and
        // nowarn keeps a missing member from warning.
        seg.addSourceCode("proc datasets lib = " + table.getLibref(seg.getCurrentServer()) + " nolist nowarn memtype = (data view);").newLine();
        seg.indent().addSourceCode("delete " + sMember + ";").newLine().unIndent();
        seg.addSourceCode("quit;").newLine(2);
    }

    public void genCodeConditionCheck(ICodeSegment seg, String sCondition, ITransform owner, IPhysicalTable table)
    {
        String sTest;
        String sMessage;
        // This condition tests the macro variable dbxrc for 0; any other condition tests syscc
        // above 4 and names the condition in the message.
        if ("DIS_CTABLEDOESNOTEXIST".equals(sCondition))
        {
            sTest = "&dbxrc eq 0";
            sMessage = "Table " + table.getFullName() + " does not exist.";
        }
        else
        {
            sTest = "&syscc gt 4";
            sMessage = "Condition " + sCondition + " met for table " + table.getFullName() + ".";
        }
        // Only an AbstractDataTransform owner supplies its Errors action; any other owner,
        // including null, gets Continue.
        String sAction = owner instanceof com.ralnoro.etl.models.job.impl.AbstractDataTransform
            ? ((com.ralnoro.etl.models.job.impl.AbstractDataTransform)owner).getConditionAction("Errors") : "Continue";
        seg.addSourceCode("%if (" + sTest + ") %then %do;").newLine().indent();
        seg.addSourceCode("%put ERROR: " + sMessage + ";").newLine();
        seg.addSourceCode("%rcSet(8);").newLine();
        // Abort ends the whole run; every other action uses %return to leave only the current
        // macro.
        if ("Abort".equals(sAction))
            seg.addSourceCode("%abort;").newLine();
        else
            seg.addSourceCode("%return;").newLine();
        seg.unIndent().addSourceCode("%end;").newLine(2);
    }

    public boolean hasIndexes(IPhysicalTable table)
    {
        // A null index list and an empty one both count as no indexes.
        return table.getIndexes() != null && !table.getIndexes().isEmpty();
    }

    public void createIndexes2(ICodeSegment seg, IPhysicalTable table, String[] aIndexNames, String sOptions)
    {
        // A null array creates every index; otherwise only the indexes whose names are listed are
        // created.
        List lNames = aIndexNames == null ? null : Arrays.asList(aIndexNames);
        seg.addSourceCode("proc sql;").newLine().indent();
        for (Iterator it = table.getIndexes().iterator(); it.hasNext();)
        {
            String[] aIndex = (String[])it.next();
            if (lNames != null && !lNames.contains(aIndex[0]))
                continue;
            StringBuffer sb = new StringBuffer("create ");
            if ("UNIQUE".equals(aIndex[1]))
                sb.append("unique ");
            sb.append("index ").append(aIndex[0]).append(" on ").append(fullName(seg, table, false)).append(" (");
            // Column names start at position 2 of each entry, e.g. {ix1, UNIQUE, a, b} gives
            // create unique index ix1 on lib.t (a, b);
            for (int i = 2; i < aIndex.length; i++)
                sb.append(i > 2 ? ", " : "").append(DBMSNamesUtil.getQuotedString(aIndex[i], seg.isQuoting()));
            sb.append(");");
            seg.addSourceCode(sb.toString()).newLine();
        }
        seg.unIndent().addSourceCode("quit;").newLine(2);
    }

    protected static String nvl(String s)
    {
        // Lets the length checks above treat null and "" alike.
        return s == null ? "" : s;
    }
}
