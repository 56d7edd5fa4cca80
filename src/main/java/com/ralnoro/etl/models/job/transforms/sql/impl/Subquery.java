/*
 * Represents a query nested in another query, written as a parenthesised block with an optional
 * alias. It also finds and removes the tables in its FROM tree. collect walks that tree of tables,
 * joins and, when asked, nested queries. without rebuilds the tree with one table taken out.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A query used as a source or in a condition: written in parentheses, with its alias.
 */
public class Subquery extends Query implements ISubquery
{
    /**
     * Never null: setAliasName stores "" for null, so isAliased only has to test the length.
     */
    private String m_sAlias = "";
    private boolean m_bControlDataSourceEvents;

    public Subquery(String sID, IModel model)
    {
        super(sID, model);
    }

    /** With true, the subquery's tables are added to and removed from its step's sources. */
    public void setControlDataSourceModelEvents(boolean bControl)
    {
        m_bControlDataSourceEvents = bControl;
    }

    public String getAliasName()
    {
        return m_sAlias;
    }

    public void setAliasName(String sAlias)
    {
        m_sAlias = sAlias == null ? "" : sAlias;
        setChanged(true);
    }

    public boolean isAliased()
    {
        return m_sAlias.length() > 0;
    }

    public ICodeSegment getGeneratedCode(ICodeSegment parentSegment, boolean bPassThru) throws CodegenException,
        MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        ICodeSegment seg = parentSegment.createNewCodeSegment(this);
        // The query body is indented between "(" and ")", and the alias follows the closing
        // parenthesis as " as alias".
        seg.addSourceCode("(").newLine().indent();
        getGeneratedQuery(seg, bPassThru);
        seg.newLine().unIndent().addSourceCode(")");
        if (isAliased())
            seg.addSourceCode(" as " + m_sAlias);
        return seg;
    }

    public ISourceTable[] getQuerySourceTables()
    {
        List l = new ArrayList();
        // Tables inside nested queries are not listed here, only those in this query's own joins.
        collect(getSourceOfFrom(), l, false);
        return (ISourceTable[])l.toArray(new ISourceTable[l.size()]);
    }

    static void collect(ISQLSource s, List l, boolean bNested)
    {
        // Tables are added in left-to-right order through joins. A nested query is entered only
        // with bNested; otherwise it and any other kind of source are skipped.
        if (s instanceof ISourceTable)
            l.add(s);
        else if (s instanceof IJoin)
        {
            collect(((IJoin)s).getLeftSide(), l, bNested);
            collect(((IJoin)s).getRightSide(), l, bNested);
        }
        else if (bNested && s instanceof IQuery)
            collect(((IQuery)s).getSourceOfFrom(), l, bNested);
    }

    public boolean containedInQuerySourceTables(IPhysicalTable table)
    {
        return findInAllQuerySourceTables(table).length > 0;
    }

    public ISourceTable[] findInAllQuerySourceTables(ITable table)
    {
        List lAll = new ArrayList();
        collect(getSourceOfFrom(), lAll, true);
        List l = new ArrayList();
        for (int i = 0; i < lAll.size(); i++)
        {
            ISourceTable st = (ISourceTable)lAll.get(i);
            // A source matches either through the table it aliases or by being that very object.
            if (st.getAliasedTable() == table || st == table)
                l.add(st);
        }
        return (ISourceTable[])l.toArray(new ISourceTable[l.size()]);
    }

    /** Removes the table from the FROM clause (a join keeps its other side). */
    public void removeQuerySourceTable(ISourceTable table)
    {
        setSourceOfFrom(without(getSourceOfFrom(), table));
    }

    private static ISQLSource without(ISQLSource s, ISourceTable table)
    {
        // Returns null when the whole tree was the table, so removing the only source empties the
        // FROM clause.
        if (s == table)
            return null;
        if (s instanceof Join)
        {
            Join j = (Join)s;
            ISQLSource left = without(j.getLeftSide(), table);
            ISQLSource right = without(j.getRightSide(), table);
            // A join losing one side collapses to its other side. Removing B from join(A, join(B,
            // C)) gives join(A, C).
            if (left == null)
                return right;
            if (right == null)
                return left;
            // Unchanged joins are returned as they are. A changed join is rebuilt as a new Join
            // with the same type and conditions, not edited in place.
            if (left == j.getLeftSide() && right == j.getRightSide())
                return j;
            Join copy = new Join(left, right, j.getJoinType());
            for (int i = 0; i < j.getBooleanExpressions().length; i++)
                copy.addBooleanExpression(j.getBooleanExpressions()[i]);
            return copy;
        }
        return s;
    }
}
