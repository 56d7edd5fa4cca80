/*
 * Builds generated code as an ordered list of parts, either text buffers or child segments, which
 * getCode joins by expanding each child recursively. addSourceCode is the only method that writes
 * into the segment's own buffer. It adds the indentation prefix only when the first character of a
 * line arrives, so indent and unIndent affect the lines begun after them. createNewCodeSegment
 * inserts a child and then starts a fresh buffer, so text the child gets later still appears
 * before the parent's later text. The environment lookups fall back to defaults when no
 * environment is set.
 */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.IServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generated code being built. Text is indented three blanks per level at the start of each line.
 * A segment made by {@link #createNewCodeSegment(Object)} is placed into its parent where the
 * parent's text stood at that moment, so the parent's code includes it.
 */
public class CodeSegment implements ICodeSegment
{
    private static final String INDENT = "   ";

    private ICodeGenerationEnvironment m_env;
    private Object m_owner;
    /** parts: StringBuffer text or child CodeSegment, in order */
    private List m_lParts = new ArrayList();
    /**
     * Always the last element of m_lParts; text is appended only here.
     */
    private StringBuffer m_current = new StringBuffer();
    private int m_iIndent;
    /**
     * True at the start and after each newline; it decides whether the indentation prefix goes
     * before the next character.
     */
    private boolean m_bLineStart = true;
    /**
     * A counter rather than a flag, so nested setInExecute(true) calls need as many false calls
     * before isInExecute turns false.
     */
    private int m_iExecuteDepth;

    public CodeSegment(ICodeGenerationEnvironment env, Object owner)
    {
        this(env, owner, 0);
    }

    private CodeSegment(ICodeGenerationEnvironment env, Object owner, int iIndent)
    {
        m_env = env;
        m_owner = owner;
        m_iIndent = iIndent;
        // Registers the first buffer, so text written before any child comes first.
        m_lParts.add(m_current);
    }

    public ICodeSegment addSourceCode(String sCode)
    {
        if (sCode == null)
            return this;
        for (int i = 0; i < sCode.length(); i++)
        {
            char c = sCode.charAt(i);
            // Newlines get no indentation, so blank lines carry no trailing blanks: at level 2,
            // "a\n\nb" becomes six blanks and "a", an empty line, then six blanks and "b".
            if (c == '\n')
            {
                m_current.append('\n');
                m_bLineStart = true;
                continue;
            }
            if (m_bLineStart)
            {
                for (int n = 0; n < m_iIndent; n++)
                    m_current.append(INDENT);
                m_bLineStart = false;
            }
            m_current.append(c);
        }
        return this;
    }

    public ICodeSegment newLine()
    {
        return addSourceCode("\n");
    }

    public ICodeSegment newLine(int nLines)
    {
        for (int i = 0; i < nLines; i++)
            newLine();
        return this;
    }

    public void setInExecute(boolean bInExecute)
    {
        // Clamped at zero: true, true, false leaves depth 1, and extra false calls never make it
        // negative.
        m_iExecuteDepth = Math.max(0, m_iExecuteDepth + (bInExecute ? 1 : -1));
    }

    public boolean isInExecute()
    {
        return m_iExecuteDepth > 0;
    }

    public ICodeSegment indent()
    {
        m_iIndent++;
        return this;
    }

    public ICodeSegment unIndent()
    {
        return unIndent(1);
    }

    public ICodeSegment unIndent(int nLevels)
    {
        // Clamped at zero: unIndent(5) at level 2 gives level 0.
        m_iIndent = Math.max(0, m_iIndent - nLevels);
        return this;
    }

    public ICodeSegment addCommentLine(String sComment)
    {
        // Starts on a fresh line and ends with a newline.
        if (!m_bLineStart)
            newLine();
        return addSourceCode("/* " + sComment + " */").newLine();
    }

    public ICodeSegment addSectionComment(String sComment)
    {
        if (!m_bLineStart)
            newLine();
        String line = "/*==========================================================================*";
        addSourceCode(line).newLine();
        String[] aLines = sComment.split("\n");
        for (int i = 0; i < aLines.length; i++)
        {
            StringBuffer sb = new StringBuffer(" * ").append(aLines[i]);
            // Each line is padded with blanks to one character short of the rule, then closed with
            // '*' to line up with the rule's edge; longer lines are not cut, so their star falls
            // further right.
            while (sb.length() < line.length() - 1)
                sb.append(' ');
            addSourceCode(sb.append('*').toString()).newLine();
        }
        // The closing rule drops the leading '/', gets a leading blank and a trailing '/', and is
        // followed by two newlines.
        return addSourceCode(" " + line.substring(1) + "/").newLine(2);
    }

    public ICodeSegment createNewCodeSegment(Object owner)
    {
        CodeSegment child = new CodeSegment(m_env, owner, m_iIndent);
        // The child takes over the parent's indent level and line-start state, so its text
        // continues a partly written line correctly.
        child.m_bLineStart = m_bLineStart;
        m_lParts.add(child);
        // The new buffer after the child makes the parent's later text follow the child's code in
        // the output.
        m_current = new StringBuffer();
        m_lParts.add(m_current);
        return child;
    }

    public Object getOwner()
    {
        return m_owner;
    }

    public ICodeGenerationEnvironment getEnvironment()
    {
        return m_env;
    }

    public IServer getCurrentServer()
    {
        return m_env == null ? null : m_env.getDefaultServer();
    }

    public boolean isQuoting()
    {
        return m_env != null && m_env.isQuoting();
    }

    public String getUniqueWorkTableName()
    {
        // Without an environment the name comes from createWorkTableName(0): random and ending in
        // "0", with no run counter to keep it unique.
        return m_env != null ? m_env.getUniqueWorkTableName() : CodeGenerationEnvironment.createWorkTableName(0);
    }

    /**
     * One line per column: name, then format=, informat= and label= when formats are on; the
     * lines are separated by commas.
     */
    public String getSelectResults(IColumn[] aColumns, boolean bFormats)
    {
        StringBuffer sb = new StringBuffer();
        // A null array gives "".
        for (int i = 0; aColumns != null && i < aColumns.length; i++)
        {
            if (i > 0)
                sb.append(",\n");
            IColumn col = aColumns[i];
            sb.append(col.getColumnName(isQuoting(), false));
            if (bFormats)
            {
                if (col.getFormat() != null && col.getFormat().length() > 0)
                    sb.append(" format = ").append(col.getFormat());
                if (col.getInformat() != null && col.getInformat().length() > 0)
                    sb.append(" informat = ").append(col.getInformat());
                if (col.getDescription() != null && col.getDescription().length() > 0)
                    sb.append(" label = '").append(col.getDescription().replaceAll("'", "''")).append("'");
            }
        }
        return sb.toString();
    }

    public ICodeSegment genDebugOptionCode()
    {
        addSourceCode("options sastrace = ',,,d' sastraceloc = saslog nostsuffix fullstimer sql_ip_trace = (note, source);");
        return newLine(2);
    }

    public ICodeSegment genPushDownMacroCode()
    {
        // The macro call is emitted inside a check that the macro exists, so the code runs even
        // when etls_pushDown is not defined.
        addSourceCode("%if %sysmacexist(etls_pushDown) %then %do;").newLine();
        indent().addSourceCode("%etls_pushDown;").newLine().unIndent();
        return addSourceCode("%end;").newLine(2);
    }

    public ICodeSegment genRCSetCall(String sValue)
    {
        return addSourceCode("%rcSet(" + sValue + ");").newLine(2);
    }

    public ICodeSegment genTableExist(String sTableName, String sMacroVariable)
    {
        // The macro variable gets 1 when the table exists as a data set or as a view, else 0.
        addSourceCode("%let " + sMacroVariable + " = %eval(%sysfunc(exist(" + sTableName + ", DATA)) or %sysfunc(exist("
            + sTableName + ", VIEW)));");
        return newLine(2);
    }

    /**
     * Code that writes the text into a temporary file under the fileref: a FILENAME statement and
     * a DATA step that puts each line. With bNoMacros the lines are put in single quotes, so
     * macro references are not resolved.
     */
    public static String getTempFilenameAndDSCode(Object owner, String sFileref, String sText, boolean bNoMacros)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("filename ").append(sFileref).append(" temp;\n");
        sb.append("data _null_;\n");
        sb.append(INDENT).append("file ").append(sFileref).append(";\n");
        // The limit -1 keeps trailing empty strings, and "\r?\n" also splits CRLF lines.
        String[] aLines = (sText == null ? "" : sText).split("\r?\n", -1);
        char q = bNoMacros ? '\'' : '"';
        for (int i = 0; i < aLines.length; i++)
        {
            // Drops the empty element after a final newline unless it is the only one: "a\n" gives
            // a single put of "a", and empty text gives one put of "".
            if (i == aLines.length - 1 && aLines[i].length() == 0 && i > 0)
                break;
            // The chosen quote character is doubled inside the line: with bNoMacros, it's becomes
            // 'it''s'.
            String sLine = aLines[i].replace(String.valueOf(q), String.valueOf(q) + q);
            sb.append(INDENT).append("put ").append(q).append(sLine).append(q).append(";\n");
        }
        sb.append("run;\n\n");
        return sb.toString();
    }

    public String getCode()
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = m_lParts.iterator(); it.hasNext();)
        {
            Object part = it.next();
            // A child's code is expanded at the spot where it was inserted.
            if (part instanceof CodeSegment)
                sb.append(((CodeSegment)part).getCode());
            else
                sb.append(part);
        }
        return sb.toString();
    }

    public String toString()
    {
        return getCode();
    }
}
