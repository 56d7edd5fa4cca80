/*
 * Models one SELECT as a tree whose FROM source is a table, a join or another Query. Setting a
 * Query as the source links it to this one as its parent, so a nested query inherits the transform
 * and is treated as nested. The four optional clauses are held in fields that addClause creates on
 * demand and removeClause clears, each firing a model event. getGeneratedCode decides whether to
 * wrap the statement in a "connection to" read, and getGeneratedQuery writes the select list, FROM
 * and clauses in a fixed order. getText renders the query into its own segment.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISortClause;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT: select list (the target table's columns and their mappings), FROM (a table, a join
 * or a subquery), WHERE, GROUP BY, HAVING, ORDER BY. In pass-through its text is the DBMS's:
 * read through CONNECTION TO the source's connection unless the statement itself goes to the
 * DBMS (target pass-through).
 */
public class Query extends AbstractPersistableObject implements IQuery
{
    /**
     * Set on the top query. Nested queries leave it null and reach the transform through their
     * parent.
     */
    private ISQLTransform m_transform;
    /**
     * Non-null marks this query as nested, which keeps getGeneratedCode from wrapping it in a
     * connection to read.
     */
    private IQuery m_parent;
    private ISQLSource m_source;
    private ITable m_target;
    private SelectResults m_select = new SelectResults(this);
    private WhereClause m_where;
    private SortClause m_groupBy;
    private WhereClause m_having;
    private SortClause m_orderBy;
    /**
     * getTargetTableOptions returns this buffer itself, so callers append to it;
     * SQLJoinTransformModel passes its contents to the target's table options.
     */
    private StringBuffer m_targetOptions = new StringBuffer();

    public Query(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "Select";
    }

    public ISQLTransform getTransformModel()
    {
        // Walks up the parent chain to the first query with its own transform, so a subquery two
        // levels deep uses the top query's transform.
        if (m_transform == null && m_parent != null)
            return m_parent.getTransformModel();
        return m_transform;
    }

    public void setTransformModel(ISQLTransform transform)
    {
        m_transform = transform;
    }

    public IQuery getParentQuery()
    {
        return m_parent;
    }

    public void setParentQuery(IQuery query)
    {
        m_parent = query;
    }

    public ISQLSource getSourceOfFrom()
    {
        return m_source;
    }

    public void setSourceOfFrom(ISQLSource source)
    {
        m_source = source;
        // Linking the parent here keeps getTransformModel and the pass-through test correct for
        // subqueries, with no separate call needed.
        if (source instanceof IQuery)
            ((IQuery)source).setParentQuery(this);
        setChanged(true);
    }

    public ISelectResultsContainer getSelectResults()
    {
        return m_select;
    }

    public ITable getTargetTable()
    {
        return m_target;
    }

    public void setTargetTable(ITable table)
    {
        m_target = table;
        setChanged(true);
    }

    public IBooleanExpressionContainer getWhere()
    {
        return m_where;
    }

    public ISortClause getGroupBy()
    {
        return m_groupBy;
    }

    public ISortClause getOrderBy()
    {
        return m_orderBy;
    }

    public IClause[] getClauses()
    {
        // The list follows SQL clause order and leaves out absent clauses, so a query with no
        // clauses gives an empty array.
        List l = new ArrayList();
        if (m_where != null)
            l.add(m_where);
        if (m_groupBy != null)
            l.add(m_groupBy);
        if (m_having != null)
            l.add(m_having);
        if (m_orderBy != null)
            l.add(m_orderBy);
        return (IClause[])l.toArray(new IClause[l.size()]);
    }

    public IClause getClause(ClauseType type)
    {
        // Identity comparison works because ClauseType has only its four constants; any other
        // value returns null.
        if (type == ClauseType.WHERE)
            return m_where;
        if (type == ClauseType.GROUP_BY)
            return m_groupBy;
        if (type == ClauseType.HAVING)
            return m_having;
        if (type == ClauseType.ORDER_BY)
            return m_orderBy;
        return null;
    }

    public IClause addClause(ClauseType type)
    {
        // Asking for a kind that already exists returns the present clause, so it creates no
        // second clause and fires no event.
        IClause clause = getClause(type);
        if (clause != null)
            return clause;
        // WHERE and HAVING hold boolean conditions; GROUP BY and ORDER BY hold sort items.
        if (type == ClauseType.WHERE)
            clause = m_where = new WhereClause(type);
        else if (type == ClauseType.GROUP_BY)
            clause = m_groupBy = new SortClause(type);
        else if (type == ClauseType.HAVING)
            clause = m_having = new WhereClause(type);
        else if (type == ClauseType.ORDER_BY)
            clause = m_orderBy = new SortClause(type);
        fireModelChangedEvent("Query:ClauseAdded", clause);
        return clause;
    }

    public void removeClause(IClause clause)
    {
        if (clause == null)
            return;
        // Clauses are matched by identity, and a clause this query does not hold is ignored
        // without firing an event.
        if (clause == m_where)
            m_where = null;
        else if (clause == m_groupBy)
            m_groupBy = null;
        else if (clause == m_having)
            m_having = null;
        else if (clause == m_orderBy)
            m_orderBy = null;
        else
            return;
        fireModelChangedEvent("Query:ClauseRemoved", clause);
    }

    public StringBuffer getTargetTableOptions()
    {
        return m_targetOptions;
    }

    public List getReasonsIncomplete()
    {
        List l = new ArrayList();
        // Reasons come from a missing source, a joined source, a nested query and the WHERE
        // clause, in that order.
        if (m_source == null)
            l.add("The query reads no table");
        else if (m_source instanceof IJoin && m_source instanceof IBooleanExpressionContainer)
            l.addAll(((IBooleanExpressionContainer)m_source).getReasonsIncomplete());
        else if (m_source instanceof IQuery)
            l.addAll(((IQuery)m_source).getReasonsIncomplete());
        if (m_where != null)
            l.addAll(m_where.getReasonsIncomplete());
        return l;
    }

    /** The source tables of the query and of its nested queries. */
    public ISourceTable[] findAllSourceTables()
    {
        List l = new ArrayList();
        Subquery.collect(getSourceOfFrom(), l, true);
        return (ISourceTable[])l.toArray(new ISourceTable[l.size()]);
    }

    /** The source table the pass-through connection goes to: the first table of the FROM clause. */
    public IPhysicalTable getConnectionTable()
    {
        // Follows the left side of each join and the FROM of each nested query down to the first
        // table. Example: for (a t1 join b t2) join c t3 it steps into the outer join, then the
        // inner join, and stops at a, returning a's table if it is physical. A non-physical table,
        // or any other kind of source, gives null.
        ISQLSource s = m_source;
        while (s != null)
        {
            if (s instanceof ISourceTable)
            {
                ITable t = ((ISourceTable)s).getAliasedTable();
                return t instanceof IPhysicalTable ? (IPhysicalTable)t : null;
            }
            if (s instanceof IJoin)
                s = ((IJoin)s).getLeftSide();
            else if (s instanceof IQuery)
                s = ((IQuery)s).getSourceOfFrom();
            else
                return null;
        }
        return null;
    }

    /** select ... from ... [where] [group by] [having] [order by], without a statement end. */
    protected ICodeSegment getGeneratedQuery(ICodeSegment seg, boolean bPassThru) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // Names are quoted whenever pass-through is on, even if the segment itself is not quoting.
        boolean bQuote = seg.isQuoting() || bPassThru;
        seg.addSourceCode("select").newLine().indent();
        List lItems = m_select.getSelectItems(bQuote, bPassThru);
        for (int i = 0; i < lItems.size(); i++)
            seg.addSourceCode((String)lItems.get(i) + (i < lItems.size() - 1 ? "," : "")).newLine();
        seg.unIndent().addSourceCode("from").newLine().indent();
        // The select list is already written when this throws, so the segment holds a partial
        // statement; getText then appends the message as a comment.
        if (m_source == null)
            throw new CodegenException("The query reads no table");
        m_source.getGeneratedCode(seg, bPassThru);
        // Restores the level set by the indent after "from", so the clauses are written at the
        // select's level.
        seg.unIndent();
        // Clauses are written in SQL's required order: where, group by, having, order by.
        if (m_where != null)
            m_where.getGeneratedCode(seg, bPassThru);
        if (m_groupBy != null)
            m_groupBy.genCode(seg, bPassThru);
        if (m_having != null)
            m_having.getGeneratedCode(seg, bPassThru);
        if (m_orderBy != null)
            m_orderBy.genCode(seg, bPassThru);
        return seg;
    }

    /**
     * The query; in pass-through, unless the whole statement goes to the DBMS (target pass-through,
     * or the query is written inside an EXECUTE block), as "select * from connection to
     * &lt;connection&gt; (query)".
     */
    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean bPassThru) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        ISQLTransform t = getTransformModel();
        IPhysicalTable connect = getConnectionTable();
        // Wrapping needs all five of these: pass-through is on, this is the top query, a physical
        // connection table exists, the transform is not target pass-through, and the segment is
        // not inside an EXECUTE block. Otherwise the plain query is written with the caller's
        // flag.
        if (bPassThru && m_parent == null && connect != null && (t == null || !t.isTargetPassThru()) && !seg.isInExecute())
        {
            // The connection name comes from the connection table's DBMS type.
            seg.addSourceCode("select * from connection to " + connect.getDBMSType().getNickName(seg, connect)).newLine();
            seg.addSourceCode("(").newLine().indent();
            // The inner text is always generated in pass-through mode, because it runs in the
            // DBMS.
            getGeneratedQuery(seg, true);
            seg.newLine().unIndent().addSourceCode(")");
            return seg;
        }
        return getGeneratedQuery(seg, bPassThru);
    }

    public String getText(IServer server, boolean bQuote, boolean bPassThru)
    {
        // Builds its own environment and segment for the given server, so the text can be produced
        // without a job's code generation.
        CodeGenerationEnvironment env = new CodeGenerationEnvironment(null, server);
        env.setQuoting(bQuote);
        ICodeSegment seg = new CodeSegment(env, this);
        try
        {
            getGeneratedCode(seg, bPassThru);
        }
        catch (Exception e)
        {
            // A failure adds its message as a comment rather than throwing, so callers always get
            // a string; code written before the failure stays in it.
            seg.addSourceCode("/* " + e.getMessage() + " */");
        }
        return seg.getCode();
    }
}
