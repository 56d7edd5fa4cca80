/*
 * Keeps one Query in step with the step's sources and target. Each change to the sources rebuilds
 * FROM, and each change to the target resets the query's target. Join conditions are held outside
 * the query in a map keyed by the right-hand source's id, so every rebuild reattaches them; WHERE
 * conditions live in the query itself. loadFromOMR reads both kinds from the step's text objects
 * by role and then rebuilds, and saveToOMR writes them back under those roles. getGeneratedCode
 * writes a "proc sql" step that creates the target from the query, with connect and disconnect
 * around it in pass-through.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SQL join step: a query whose FROM is the step's sources (joined in order, with the join
 * conditions kept for each pair), whose select list is the step's mappings to the target's
 * columns, and whose code is PROC SQL CREATE TABLE ... AS SELECT. Subclasses (create table,
 * insert rows) write their own statement around the same query ({@link #getSuperGeneratedCode}).
 */
public class SQLJoinTransformModel extends AbstractSQLTransform
{
    public static final String TRANSFORMATION_CLASS = "SQLJoin";
    public static final String TRANSFORMATION_ROLE = "SQLJoin";
    /**
     * Role prefix for join conditions. The stored role is this prefix, a colon and the right-hand
     * source's id, for example SQLJoinCondition:ABC.
     */
    private static final String CONDITION_ROLE = "SQLJoinCondition";
    /**
     * Role for WHERE conditions, stored with no suffix.
     */
    private static final String WHERE_ROLE = "SQLWhere";

    /** The step's query. */
    protected IQuery m_query;
    /** Conditions of the joins by the right-hand table's id. */
    private Map m_mapJoinConditions = new HashMap();

    public SQLJoinTransformModel(String sID, IModel model)
    {
        super(sID, model);
        // The query gets a new id derived from the step's id and is linked back to the step, so
        // its getTransformModel finds this step.
        Query query = new Query(model.createIDForNewObject(sID), model);
        query.setTransformModel(this);
        m_query = query;
    }

    protected String getTransformClass()
    {
        return TRANSFORMATION_CLASS;
    }

    protected String getTransformRole()
    {
        return TRANSFORMATION_ROLE;
    }

    protected int getMaximumDataSourceCount()
    {
        // No limit on sources; each extra table becomes one more join.
        return Integer.MAX_VALUE;
    }

    public IQuery getQuery()
    {
        return m_query;
    }

    // ------------------------------------------------------------------
    // the query follows the sources and the target
    // ------------------------------------------------------------------

    protected void postAddDataSource(IDataObject source)
    {
        super.postAddDataSource(source);
        rebuildFrom();
        updateSourceTableTypesAttributes();
    }

    protected void postRemoveDataSource(IDataObject source)
    {
        super.postRemoveDataSource(source);
        // The removed source's conditions are discarded, so saveToOMR no longer writes them for a
        // source the step no longer has.
        m_mapJoinConditions.remove(source.getID());
        rebuildFrom();
        updateSourceTableTypesAttributes();
    }

    protected void postAddDataTarget(IDataObject target)
    {
        super.postAddDataTarget(target);
        updateQueryTarget();
    }

    protected void postRemoveDataTarget(IDataObject target)
    {
        super.postRemoveDataTarget(target);
        updateQueryTarget();
    }

    /** The query writes to the step's target when that is a table. */
    private void updateQueryTarget()
    {
        // Any other kind of target, or none, clears the query's target.
        m_query.setTargetTable(getDataTarget() instanceof ITable ? (ITable)getDataTarget() : null);
    }

    /** FROM: the first source, then each next one joined to what came before. */
    protected void rebuildFrom()
    {
        // Non-table sources are skipped but still count in the numbering. The alias is "t" plus
        // the 1-based position in the full source list, or empty when there is only one source.
        // Example: sources A, B, C give ((A t1 inner join B t2) inner join C t3), with B's stored
        // conditions on the first join and C's on the second.
        ISQLSource from = null;
        IDataObject[] aSources = getDataSources();
        for (int i = 0; i < aSources.length; i++)
        {
            if (!(aSources[i] instanceof ITable))
                continue;
            ISQLSource table = new AliasTable(aSources[i].getID(), getModel(), (ITable)aSources[i], aSources.length > 1 ? "t" + (i + 1) : "");
            if (from == null)
                from = table;
            else
            {
                Join join = new Join(from, table, "inner");
                List lConditions = (List)m_mapJoinConditions.get(aSources[i].getID());
                // The null test in the loop condition lets a pair with no stored conditions
                // produce an empty join, which Join reports as incomplete.
                for (int c = 0; lConditions != null && c < lConditions.size(); c++)
                    join.addBooleanExpression((IBooleanExpression)lConditions.get(c));
                from = join;
            }
        }
        // A new tree replaces the old one each time. With no table source, FROM becomes null.
        m_query.setSourceOfFrom(from);
    }

    /** True when a table or column name is not a plain SAS name. */
    public boolean isQuotingNeeded()
    {
        // Checks sources and targets together and skips non-table objects. The first table or
        // column name that is not regular ends the search with true.
        List lTables = new ArrayList(getDataSourceList());
        lTables.addAll(getDataTargetList());
        for (int i = 0; i < lTables.size(); i++)
        {
            if (!(lTables.get(i) instanceof ITable))
                continue;
            ITable t = (ITable)lTables.get(i);
            if (!DBMSNamesUtil.isRegularName(t.getTableName(false, false)))
                return true;
            IColumn[] aCols = t.getColumns();
            for (int c = 0; c < aCols.length; c++)
                if (!DBMSNamesUtil.isRegularName(aCols[c].getName()))
                    return true;
        }
        return false;
    }

    /** Makes the source tables moved into an upload library for pass-through read themselves again. */
    protected void fixMovedTables()
    {
        // Includes tables in nested queries too, through findAllSourceTables.
        ISourceTable[] a = getAllQuerySourceTables();
        for (int i = 0; i < a.length; i++)
            if (a[i].isMoved())
                a[i].resetAttributes();
    }

    public ISourceTable[] getAllQuerySourceTables()
    {
        // The cast relies on m_query being the Query built in the constructor.
        return ((Query)m_query).findAllSourceTables();
    }

    // ------------------------------------------------------------------
    // completeness
    // ------------------------------------------------------------------

    public List getReasonsIncomplete()
    {
        List l = super.getReasonsIncomplete();
        // With user-written code, only the step's own reasons are returned.
        if (!isUsingUserWrittenCode())
            l.addAll(m_query.getReasonsIncomplete());
        return l;
    }

    /** The reasons of the data transform alone (without the query's). */
    protected List getSuperReasonsIncomplete()
    {
        // Calls the superclass directly, bypassing this class's override, so the query's reasons
        // are left out.
        return super.getReasonsIncomplete();
    }

    // ------------------------------------------------------------------
    // code
    // ------------------------------------------------------------------

    /** The data transform's part of the code, for subclasses that write their own statement. */
    protected ICodeSegment getSuperGeneratedCode(ICodeSegment seg, boolean validate) throws CodegenException,
        MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // Bypasses this class's override, so subclasses get the base code without the create
        // statement.
        return super.getGeneratedCode(seg, validate);
    }

    /** PROC SQL with the options, CREATE TABLE (or VIEW) target AS the query. */
    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean validate) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // The base code is written first. The target check comes after it, so a non-table target
        // throws with that code already in the segment.
        getSuperGeneratedCode(seg, validate);
        if (!(getDataTarget() instanceof IPhysicalTable))
            throw new CodegenException(getName() + ": the target must be a table");
        IPhysicalTable target = (IPhysicalTable)getDataTarget();
        // Pass-through needs both the setting and its being enabled.
        boolean bPassThru = isPassThru() && isPassThruEnabled();
        // The target is deleted only on a real run, never in validation.
        if (!validate)
            genTableDelete(seg, target);
        seg.addSourceCode("proc sql");
        // Validation adds noexec and also writes to a unique work table instead of the target.
        if (validate)
            seg.addSourceCode(" noexec");
        if (isDebug())
            seg.addSourceCode(" _method");
        // Each limit is written only when its trimmed text is non-empty. Example: a max input of "
        // 100 " gives " inobs = 100".
        if (getMaxInputRows().trim().length() > 0)
            seg.addSourceCode(" inobs = " + getMaxInputRows().trim());
        if (getMaxOutputRows().trim().length() > 0)
            seg.addSourceCode(" outobs = " + getMaxOutputRows().trim());
        if (getBufferSize().trim().length() > 0)
            seg.addSourceCode(" buffersize = " + getBufferSize().trim());
        // The threads setting is written as it stands unless it equals systemdefault, ignoring
        // case.
        if (!"systemdefault".equalsIgnoreCase(getThreads()))
            seg.addSourceCode(" " + getThreads());
        if (getSQLOptions().trim().length() > 0)
            seg.addSourceCode(" " + getSQLOptions().trim());
        seg.addSourceCode(";").newLine().indent();
        IPhysicalTable connect = ((Query)m_query).getConnectionTable();
        // Connect comes before the create statement and disconnect after the query's ";", both
        // only with pass-through and a connection table. The query then applies the same test,
        // plus its own checks, before wrapping itself in connection to.
        if (bPassThru && connect != null)
            connect.getDBMSType().genConnect(seg, connect);
        // Validation writes to a unique work table in the target's library; a real run writes to
        // the target's full name, quoted as needed.
        String sTarget = validate ? target.getLibref(seg.getCurrentServer()) + "." + seg.getUniqueWorkTableName()
            : target.getFullNameQuotedAsNeeded(seg, false);
        seg.addSourceCode("create " + (target.isView() ? "view " : "table ") + sTarget);
        // The target's own options are combined with the text the query has collected in
        // getTargetTableOptions; the parentheses are added only when the result is non-empty.
        String sOptions = getTableOptionObject(target, false).getTableOptions(false, "",
            m_query.getTargetTableOptions().toString(), seg.getCurrentServer());
        if (sOptions.length() > 0)
            seg.addSourceCode("(" + sOptions + ")");
        seg.addSourceCode(" as").newLine();
        m_query.getGeneratedCode(seg, bPassThru);
        seg.addSourceCode(";").newLine();
        if (bPassThru && connect != null)
            connect.getDBMSType().genDisconnect(seg, connect);
        // This unIndent closes the indent started after the proc sql line.
        seg.unIndent().addSourceCode("quit;").newLine(2);
        seg.genRCSetCall("&sqlrc");
        return seg;
    }

    // ------------------------------------------------------------------
    // repository: the join and WHERE conditions are text objects of the step
    // ------------------------------------------------------------------

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        // Cleared before reading so that conditions from an earlier load do not pile up.
        m_mapJoinConditions.clear();
        Root mdoStep = omr.acquireOMRObject(this);
        AssociationList lTexts = mdoStep.getAssociation("SourceCode");
        WhereClause where = null;
        for (int i = 0; i < lTexts.size(); i++)
        {
            Root text = (Root)lTexts.get(i);
            String sRole = text.getAttribute("TextRole");
            // Texts with no role, or with a role other than these two, are skipped.
            if (sRole == null)
                continue;
            if (sRole.startsWith(CONDITION_ROLE + ":"))
            {
                SQLTextExpression expr = new SQLTextExpression(text.getFQID(), getModel(), m_query);
                omr.registerObject(expr, text);
                expr.loadFromOMR(omr);
                // The substring skips the prefix and its colon. Example: the role
                // SQLJoinCondition:ABC files the expression under the key ABC.
                String sRight = sRole.substring(CONDITION_ROLE.length() + 1);
                List l = (List)m_mapJoinConditions.get(sRight);
                if (l == null)
                    m_mapJoinConditions.put(sRight, l = new ArrayList());
                l.add(expr);
            }
            else if (WHERE_ROLE.equals(sRole))
            {
                SQLTextExpression expr = new SQLTextExpression(text.getFQID(), getModel(), m_query);
                omr.registerObject(expr, text);
                expr.loadFromOMR(omr);
                // The WHERE clause is fetched or created only at the first WHERE text.
                if (where == null)
                    where = (WhereClause)m_query.addClause(ClauseType.WHERE);
                where.addBooleanExpression(expr);
            }
        }
        // FROM is rebuilt after all texts are read so the joins pick up the loaded conditions;
        // setChanged(false) then clears the changed flag that the rebuild set.
        rebuildFrom();
        updateQueryTarget();
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Root mdoStep = omr.acquireOMRObject(this);
        AssociationList lTexts = mdoStep.getAssociation("SourceCode");
        // Walks backward so that removing an entry does not shift the entries still to be checked.
        // Only texts with this class's two roles are removed; all others stay.
        for (int i = lTexts.size() - 1; i >= 0; i--)
        {
            String sRole = ((Root)lTexts.get(i)).getAttribute("TextRole");
            if (sRole != null && (sRole.startsWith(CONDITION_ROLE + ":") || WHERE_ROLE.equals(sRole)))
                lTexts.remove(i);
        }
        // Each stored condition is written with the role built from its right-hand source's id.
        for (java.util.Iterator it = m_mapJoinConditions.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            List l = (List)e.getValue();
            for (int i = 0; i < l.size(); i++)
                saveExpression(omr, lTexts, (SQLTextExpression)l.get(i), CONDITION_ROLE + ":" + e.getKey());
        }
        if (m_query.getWhere() != null)
        {
            IBooleanExpression[] a = m_query.getWhere().getBooleanExpressions();
            for (int i = 0; i < a.length; i++)
                if (a[i] instanceof SQLTextExpression)
                    saveExpression(omr, lTexts, (SQLTextExpression)a[i], WHERE_ROLE);
        }
    }

    private static void saveExpression(OMRAdapter omr, AssociationList lTexts, SQLTextExpression expr, String sRole)
        throws MdException, RemoteException
    {
        // Saving the expression sets its role to SQLExpression, so the role set next must come
        // after it to take effect.
        expr.saveToOMR(omr);
        Root text = omr.acquireOMRObject(expr);
        text.setAttribute("TextRole", sRole);
        // The contains test keeps a text already in the association from being added twice.
        if (!lTexts.contains(text))
            lTexts.add(text);
    }
}
