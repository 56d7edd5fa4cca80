/*
 * Puts a table in a FROM clause under an alias, wrapping each of the table's columns in an
 * AliasColumn once, at construction. getGeneratedCode writes the table's full name, then the DBMS
 * alias keyword and the alias. When the table has been moved, the name comes from the upload
 * libref instead of the table's own library.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.impl.BaseTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.other.IServer;

/**
 * A table in a FROM clause under an alias; its columns are alias columns. For pass-through from a
 * SAS table, the table can be read from its copy in the upload library of the database
 * (moveTable) and back (resetAttributes).
 */
public class AliasTable extends BaseTable implements ISourceTable
{
    private ITable m_table;
    private String m_sAlias;
    /**
     * Upload library reference; isMoveTableToUploadLibrary requires it to be non-empty.
     */
    private String m_sUploadLibref;
    private boolean m_bMoved;

    public AliasTable(String sID, IModel model, ITable table, String sAlias)
    {
        super(sID, model);
        m_table = table;
        // A null alias is kept as empty, so isAliased can test the length.
        m_sAlias = sAlias == null ? "" : sAlias;
        initName(table.getName());
        IColumn[] aCols = table.getColumns();
        java.util.List l = new java.util.ArrayList();
        for (int i = 0; i < aCols.length; i++)
            l.add(new AliasColumn(this, aCols[i]));
        initColumns(l);
        // Building the columns is not an edit, so the table starts unchanged.
        setChanged(false);
    }

    public String getOMRType()
    {
        return "PhysicalTable";
    }

    public ITable getAliasedTable()
    {
        return m_table;
    }

    public String getAliasName()
    {
        return m_sAlias;
    }

    public void setAliasName(String sAlias)
    {
        m_sAlias = sAlias == null ? "" : sAlias;
    }

    public boolean isAliased()
    {
        return m_sAlias.length() > 0;
    }

    public boolean isPassThruSupported()
    {
        // A table whose DBMS lacks pass-through still counts when it can be moved to the upload
        // library.
        if (m_table instanceof IPhysicalTable)
            return ((IPhysicalTable)m_table).getDBMSType().isPassThroughSupported() || isMoveTableToUploadLibrary();
        return false;
    }

    public boolean isMoveTableToUploadLibrary()
    {
        // Moving applies only to a physical table whose DBMS cannot do pass-through, and only once
        // an upload libref is set.
        return m_sUploadLibref != null && m_sUploadLibref.length() > 0 && m_table instanceof IPhysicalTable
            && !((IPhysicalTable)m_table).getDBMSType().isPassThroughSupported();
    }

    public void moveTable()
    {
        // Sets m_bMoved only when moving applies; otherwise it clears it.
        m_bMoved = isMoveTableToUploadLibrary();
    }

    public boolean isMoved()
    {
        return m_bMoved;
    }

    public void resetAttributes()
    {
        m_bMoved = false;
    }

    public String getTableName(boolean bQuote, boolean bPassThru)
    {
        return m_table.getTableName(bQuote, bPassThru);
    }

    public String getFullNameQuotedAsNeeded(IServer server, boolean bQuote, boolean bPassThru)
        throws BadLibraryDefinitionException
    {
        if (m_bMoved)
            return m_sUploadLibref + "." + m_table.getTableName(bQuote, false);
        return m_table.getFullNameQuotedAsNeeded(server, bQuote, bPassThru);
    }

    /** table [as] alias */
    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean bPassThru) throws BadLibraryDefinitionException
    {
        // Names are quoted when the segment quotes or when in pass-through.
        String sName = getFullNameQuotedAsNeeded(seg.getCurrentServer(), seg.isQuoting() || bPassThru, bPassThru);
        seg.addSourceCode(sName);
        if (isAliased())
        {
            // A physical table takes its alias keyword from its DBMS type for the pass-through
            // mode; any other table uses " as ", giving for example " as t".
            String sKeyword = m_table instanceof IPhysicalTable
                ? ((IPhysicalTable)m_table).getDBMSType().getTableAliasKeyword(bPassThru) : " as ";
            seg.addSourceCode(sKeyword + m_sAlias);
        }
        return seg;
    }
}
