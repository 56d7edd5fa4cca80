/*
 * Builds and saves the model behind an SQL MERGE step: a query whose FROM is the USING subquery,
 * two SET statements (matched update and unmatched insert) and an ordered list of match
 * conditions. Adding, removing or replacing sources and targets rebuilds the USING join, refreshes
 * table and DBMS attributes, and rewrites column references in conditions and SET statements; new
 * sources or targets may also trigger key-column auto matching. Edits inside conditions and SET
 * statements reach notify and are re-fired as model change events. getGeneratedCode assembles
 * these pieces into a PROC SQL MERGE inside a macro. saveToOMR and loadFromOMR keep the SET
 * statements as role-tagged transformation sources and the conditions as SourceCode texts tagged
 * with MATCH_ROLE.
 */
package com.ralnoro.wadmin.transforms.sql.merge;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.impl.AbstractSQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.impl.AliasTable;
import com.ralnoro.etl.models.job.transforms.sql.impl.Join;
import com.ralnoro.etl.models.job.transforms.sql.impl.Query;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.transforms.sql.merge.model.MergeSubquery;
import com.ralnoro.wadmin.transforms.sql.merge.model.MergeTextExpression;
import com.ralnoro.wadmin.transforms.sql.update.model.ISQLSetContainer;
import com.ralnoro.wadmin.transforms.sql.update.model.SetStatement;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Model of the SQL Merge transform: MERGE INTO its target USING its sources (a subquery named
 * after the first source table) ON the match conditions, updating the matched rows (the update
 * SET statement) and inserting the others (the insert SET statement). The match conditions are
 * merge text expressions, usually "target column = source column" pairs; with auto join on, a
 * new source is matched on the target's key columns.
 */
public class SQLMergeTransformModel extends AbstractSQLTransform implements ISQLSetContainer, INotifyListener
{
    /**
     * Class and role share one value; getTransformTypeID returns it too, and the plugin registers
     * the transform under this class string.
     */
    public static final String TRANSFORMATION_CLASS = "com.ralnoro.wadmin.transforms.sql.merge.SQLMerge";
    public static final String TRANSFORMATION_ROLE = "com.ralnoro.wadmin.transforms.sql.merge.SQLMerge";
    /**
     * Written as the classifier map's transform role on save; it differs from the two SET
     * statement roles below.
     */
    public static final String TRANSFORMATION_ROLE_NAME = "SQL Merge";

    /** TransformRoles of the two SET statements among the step map's transformation sources. */
    public static final String UPDATE_SET_ROLE = "SQLMergeUpdateSet";
    public static final String INSERT_SET_ROLE = "SQLMergeInsertSet";
    /**
     * TextRole attribute marking the SourceCode texts that hold match conditions; saveToOMR
     * removes and loadFromOMR reads only texts carrying it, so other SourceCode texts are left
     * untouched.
     */
    private static final String MATCH_ROLE = "SQLMergeMatch";

    /**
     * Event types passed to fireModelChangedEvent: MATCH_CHANGED carries the added, removed or
     * edited condition, SET_CHANGED the edited SET statement, and AUTO_JOIN_CHANGED carries no
     * object.
     */
    public static final String MATCH_CHANGED = "SQLMergeTransform:MatchChanged";
    public static final String SET_CHANGED = "SQLMergeTransform:SetChanged";
    public static final String AUTO_JOIN_CHANGED = "SQLJoinTransformModel:AutoJoinChanged";

    private static final String ARM_DISPLAY_NAME = "SqlMerge";
    /**
     * Boolean option the auto join flag is saved under; on load, a missing option falls back to
     * the workspace setting at AUTOMATICALLY_JOIN_KEY.
     */
    private static final String PROPERTY_NAME_AUTO_JOIN_ENABLED = "AUTO_JOIN_ENABLED";
    private static final String AUTOMATICALLY_JOIN_KEY = "DiagramPanel.AutomaticallyJoin";

    private static final WAdminResource bundle = WAdminResource.getBundle(SQLMergeTransformModel.class);

    /**
     * Created once and never replaced; match conditions are built against this query, whose FROM
     * is m_using.
     */
    private final Query m_query;
    /**
     * Its own FROM and alias are filled by rebuildUsing after every source change and after
     * loading.
     */
    private final MergeSubquery m_using;
    /**
     * Replaced by loadFromOMR when the repository holds a set with the same role; otherwise the
     * constructor's empty statement stays.
     */
    private SetStatement m_updateSet;
    private SetStatement m_insertSet;
    /**
     * Conditions in the order they are ANDed into the ON clause; each one has this model as notify
     * listener while it is in the list.
     */
    private List m_lMatch = new ArrayList();
    /**
     * Whether autoMatch may add key-column conditions.
     */
    private boolean m_bAutoJoin;

    public SQLMergeTransformModel(String sID, IModel model)
    {
        super(sID, model);
        // Each sub-object gets its own fresh ID derived from this transform's ID.
        m_query = new Query(model.createIDForNewObject(sID), model);
        m_query.setTransformModel(this);
        m_using = new MergeSubquery(model.createIDForNewObject(sID), model);
        // The query reads from the USING subquery; that subquery's FROM stays empty until
        // rebuildUsing runs.
        m_query.setSourceOfFrom(m_using);
        // Auto join starts from the workspace property, true when the property is absent.
        m_bAutoJoin = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(AUTOMATICALLY_JOIN_KEY, true);
        m_updateSet = newSetStatement(model.createIDForNewObject(sID), UPDATE_SET_ROLE);
        m_insertSet = newSetStatement(model.createIDForNewObject(sID), INSERT_SET_ROLE);
    }

    /**
     * Creates a SET statement with the given role, owned by this transform and reporting edits to
     * notify; the constructor and loadFromOMR both go through it, so loaded sets get the same
     * wiring as new ones.
     */
    private SetStatement newSetStatement(String sID, String sRole)
    {
        SetStatement set = new SetStatement(sID, getModel(), sRole);
        set.setTransformModel(this);
        set.addNotifyListener(this);
        return set;
    }

    protected String getTransformClass()
    {
        return TRANSFORMATION_CLASS;
    }

    protected String getTransformRole()
    {
        return TRANSFORMATION_ROLE;
    }

    public String getAbsoluteName()
    {
        return ARM_DISPLAY_NAME;
    }

    public static String getTransformTypeID()
    {
        return TRANSFORMATION_CLASS;
    }

    public String getDisplayType()
    {
        return bundle.getString("SQLMerge.Name.txt");
    }

    protected String getDefaultName()
    {
        return bundle.getString("SQLMerge.Name.txt");
    }

    public void addDefaultSettings() throws MdException, RemoteException
    {
        super.addDefaultSettings();
        loadConditionActionSetTemplatesFromOMR();
    }

    /** The merge's query: its FROM is the USING subquery. */
    public IQuery getQuery()
    {
        return m_query;
    }

    /** @return the SET statement of the matched rows */
    public SetStatement getUpdateSetStatementObject()
    {
        return m_updateSet;
    }

    /** @return the columns and values of the inserted rows */
    public SetStatement getInsertSetStatementObject()
    {
        return m_insertSet;
    }

    /** The merge has no WHERE clause: its statements apply to every matched or unmatched row. */
    public boolean isAllRows()
    {
        return true;
    }

    /** The merge has no WHERE clause to switch on. */
    public void setIsAllRows(boolean bAllRows)
    {
    }

    // ------------------------------------------------------------------ tables

    protected int getMaximumDataSourceCount()
    {
        // No limit on source count; rebuildUsing joins however many tables there are.
        return Integer.MAX_VALUE;
    }

    public boolean isAddWorkTableAvailable()
    {
        // Work tables are not offered here, in line with isValidAsTargetTable rejecting them as
        // targets.
        return false;
    }

    public boolean isValidAsSourceTable(IDataObject source)
    {
        // Only physical tables qualify as sources; rebuildUsing still skips any data source that
        // is not an ITable.
        return source instanceof IPhysicalTable;
    }

    /** The target is a table of a library (not a work table). */
    public boolean isValidAsTargetTable(IDataObject target)
    {
        return target instanceof IPhysicalTable && !(target instanceof IWorkTable);
    }

    /** Adds a table the adapter linked to the input port (the data sources make the USING query). */
    public void addQuerySourceTable(ITable table)
    {
        // Adding only when absent keeps a table from appearing twice in the sources, and so twice
        // in the USING join.
        if (!containsInDataSources(table))
            addDataSource(table);
    }

    public void removeQuerySourceTable(IDataObject source)
    {
        if (containsInDataSources(source))
            removeDataSource(source);
    }

    /** @return the physical source and target tables */
    public IPhysicalTable[] getSourceTargetTables()
    {
        // Sources come first, then targets; anything that is not a physical table is dropped, and
        // a table that is both source and target appears twice.
        List l = new ArrayList();
        List lAll = new ArrayList(getDataSourceList());
        lAll.addAll(getDataTargetList());
        for (int i = 0; i < lAll.size(); i++)
            if (lAll.get(i) instanceof IPhysicalTable)
                l.add(lAll.get(i));
        return (IPhysicalTable[])l.toArray(new IPhysicalTable[l.size()]);
    }

    protected void postAddDataSource(IDataObject source)
    {
        super.postAddDataSource(source);
        // Order: the USING join is rebuilt to include the new source, table attributes are
        // refreshed, then autoMatch may add key conditions if none exist yet.
        rebuildUsing();
        updateTableAttributes();
        autoMatch();
    }

    protected void postRemoveDataSource(IDataObject source)
    {
        super.postRemoveDataSource(source);
        // References to the removed table's columns in conditions and SET statements are cleared
        // (replaced with null) before USING is rebuilt; removal never triggers auto matching.
        if (source instanceof ITable)
            replaceTableColumns((ITable)source, null);
        rebuildUsing();
        updateTableAttributes();
    }

    protected void postAddDataTarget(IDataObject target)
    {
        super.postAddDataTarget(target);
        updateTableAttributes();
        autoMatch();
    }

    protected void postRemoveDataTarget(IDataObject target)
    {
        super.postRemoveDataTarget(target);
        // Same clearing as for a removed source; no USING rebuild is needed because the target is
        // not part of it.
        if (target instanceof ITable)
            replaceTableColumns((ITable)target, null);
        updateTableAttributes();
    }

    /**
     * Runs after every source or target change and at the end of loadFromOMR, so the type
     * attributes follow the current tables.
     */
    private void updateTableAttributes()
    {
        updateSourceTableTypesAttributes();
        updateTargetTableTypesAttributes();
        updateDBMSType();
    }

    /**
     * Rewrites references to oldTable's columns in both SET statements and in every match
     * condition; a null newTable is how removal clears them.
     */
    private void replaceTableColumns(ITable oldTable, ITable newTable)
    {
        m_updateSet.replaceTableColumns(oldTable, newTable);
        m_insertSet.replaceTableColumns(oldTable, newTable);
        for (Iterator it = m_lMatch.iterator(); it.hasNext();)
            ((MergeTextExpression)it.next()).replaceTableColumns(oldTable, newTable);
    }

    /**
     * USING: the sources (joined in order), as a subquery named after the first source table, so
     * that the conditions' references to its columns (table.column) name the subquery's.
     */
    protected void rebuildUsing()
    {
        // Starts empty, so with no table sources the subquery gets a null FROM and an empty alias.
        ISQLSource from = null;
        String sAlias = "";
        IDataObject[] aSources = getDataSources();
        for (int i = 0; i < aSources.length; i++)
        {
            if (!(aSources[i] instanceof ITable))
                continue;
            ITable table = (ITable)aSources[i];
            // Each source is wrapped with the table's own ID and an empty alias.
            AliasTable source = new AliasTable(table.getID(), getModel(), table, "");
            // The first table becomes the FROM and names the subquery; later ones are inner joined
            // onto the left, so sources A, B, C give ((A join B) join C), aliased as A's table
            // name.
            if (from == null)
            {
                from = source;
                sAlias = table.getTableName(false, false);
            }
            else
                from = new Join(from, source, "inner");
        }
        m_using.setSourceOfFrom(from);
        m_using.setAliasName(sAlias);
    }

    /** The conditions and SET statements use the new source table's columns. */
    protected void preReplaceSourceTable(ITable oldTable, ITable newTable, java.util.Map columnsMap)
    {
        // The base replacement runs first, then this model's conditions and SET statements are
        // switched to the new table.
        super.preReplaceSourceTable(oldTable, newTable, columnsMap);
        replaceTableColumns(oldTable, newTable);
    }

    /** The conditions and SET statements use the new target table's columns. */
    protected void preReplaceTargetTable(ITable oldTable, ITable newTable, java.util.Map columnsMap)
    {
        super.preReplaceTargetTable(oldTable, newTable, columnsMap);
        replaceTableColumns(oldTable, newTable);
    }

    // ------------------------------------------------------------------ match

    /** @return the conditions the target's rows are matched to the source's by (joined by AND) */
    public MergeTextExpression[] getMatchConditions()
    {
        // Returns a copy as an array, so callers can remove conditions while walking it, as
        // setMatchColumns does.
        return (MergeTextExpression[])m_lMatch.toArray(new MergeTextExpression[m_lMatch.size()]);
    }

    /**
     * @param lParts the condition's text (Strings) and the columns and tables it refers to
     * @return the new condition
     */
    public MergeTextExpression addMatchCondition(List lParts)
    {
        // Flag true here, false in loadFromOMR where conditions come from the repository;
        // removeMatchCondition checks isNew before queuing a deletion.
        MergeTextExpression expr = new MergeTextExpression(getModel().createIDForNewObject(getID()), getModel(),
            m_query, this, true);
        expr.setParts(lParts);
        // Registered before the event fires so later edits to the condition reach notify.
        expr.addNotifyListener(this);
        m_lMatch.add(expr);
        fireModelChangedEvent(MATCH_CHANGED, expr);
        return expr;
    }

    public void removeMatchCondition(MergeTextExpression condition)
    {
        // A condition that is not in the list is ignored, so a second removal fires no event.
        if (!m_lMatch.remove(condition))
            return;
        condition.removeNotifyListener(this);
        // Conditions still new are simply dropped; the others go to addToDeletedObjects.
        if (!condition.isNew())
            addToDeletedObjects(condition);
        fireModelChangedEvent(MATCH_CHANGED, condition);
    }

    /**
     * Matches the rows on pairs of columns: the conditions become "target = source", one a pair.
     *
     * @param aTargets columns of the target
     * @param aSources the source column each is matched to
     */
    public void setMatchColumns(IColumn[] aTargets, IColumn[] aSources)
    {
        // All removals and additions form one compound undoable edit, closed in finally even if an
        // add throws; each removal and addition still fires its own MATCH_CHANGED.
        startCompoundUndoable();
        try
        {
            // aSources must be at least as long as aTargets; extra sources are ignored. For
            // example, targets [ID, CODE] with sources [S.ID, S.CODE] yield the conditions ID =
            // S.ID and CODE = S.CODE.
            MergeTextExpression[] aOld = getMatchConditions();
            for (int i = 0; i < aOld.length; i++)
                removeMatchCondition(aOld[i]);
            for (int i = 0; i < aTargets.length; i++)
                addMatchCondition(Arrays.asList(new Object[] { aTargets[i], " = ", aSources[i] }));
        }
        finally
        {
            endCompoundUndoable();
        }
    }

    /**
     * @param target a column of the target
     * @return the source column a condition "target = source" matches it to, or null
     */
    public IColumn getMatchedSourceColumn(IColumn target)
    {
        // Only three-part conditions whose first part is this very column object (compared by
        // identity), whose middle is " = " and whose last part is a column count; the first such
        // condition wins, and reversed or hand-written conditions give null.
        for (Iterator it = m_lMatch.iterator(); it.hasNext();)
        {
            List lParts = ((MergeTextExpression)it.next()).getParts();
            if (lParts.size() == 3 && lParts.get(0) == target && " = ".equals(lParts.get(1))
                && lParts.get(2) instanceof IColumn)
                return (IColumn)lParts.get(2);
        }
        return null;
    }

    /** With auto join on and nothing matched yet, matches the target's key columns to the source's of the same name. */
    private void autoMatch()
    {
        // Skipped when auto join is off, when any condition already exists (so existing conditions
        // are never replaced), or when the target is not a physical table.
        if (!m_bAutoJoin || !m_lMatch.isEmpty() || !(getDataTarget() instanceof IPhysicalTable))
            return;
        IColumn[] aKeys = ((IPhysicalTable)getDataTarget()).getKeyColumns();
        ITable[] aSources = getSourceTables();
        List lTargets = new ArrayList();
        List lSources = new ArrayList();
        // For each key column, the first source table with a column of the same name supplies the
        // partner; keys without one are left out. With keys ID and CODE and only ID in a source, a
        // single condition results. A null key array adds nothing.
        for (int i = 0; aKeys != null && i < aKeys.length; i++)
        {
            for (int s = 0; s < aSources.length; s++)
            {
                IColumn source = aSources[s].getColumnWithMatchingName(aKeys[i].getName());
                if (source != null)
                {
                    lTargets.add(aKeys[i]);
                    lSources.add(source);
                    break;
                }
            }
        }
        // If no key found a partner, the conditions stay empty.
        if (!lTargets.isEmpty())
            setMatchColumns((IColumn[])lTargets.toArray(new IColumn[lTargets.size()]),
                (IColumn[])lSources.toArray(new IColumn[lSources.size()]));
    }

    public boolean isAutoJoinEnabled()
    {
        return m_bAutoJoin;
    }

    public void setAutoJoinEnabled(boolean bAutoJoin)
    {
        // Setting the current value fires no event and runs no auto match.
        if (m_bAutoJoin == bAutoJoin)
            return;
        m_bAutoJoin = bAutoJoin;
        fireModelChangedEvent(AUTO_JOIN_CHANGED, null);
        // Switching on may add key conditions at once if none exist; switching off leaves existing
        // conditions alone.
        autoMatch();
    }

    /** Passes the edits of a condition or SET statement on to the model's listeners. */
    public void notify(NotifyEvent ev)
    {
        Object source = ev.getSource();
        // Events from the SET statements and conditions are re-fired as model events; every event,
        // including unrelated ones, still goes on to the base notify.
        if (source == m_updateSet || source == m_insertSet)
            fireModelChangedEvent(SET_CHANGED, source);
        else if (m_lMatch.contains(source))
            fireModelChangedEvent(MATCH_CHANGED, source);
        super.notify(ev);
    }

    // ------------------------------------------------------------------ completeness

    public boolean isChanged()
    {
        // saveToOMR relies on this to skip writing, so a change in any SET statement or condition
        // must count.
        if (super.isChanged() || m_updateSet.isChanged() || m_insertSet.isChanged())
            return true;
        for (Iterator it = m_lMatch.iterator(); it.hasNext();)
            if (((MergeTextExpression)it.next()).isChanged())
                return true;
        return false;
    }

    public List getReasonsIncomplete()
    {
        List l = super.getReasonsIncomplete();
        // With user-written code in use, only the base reasons are returned; conditions, SET
        // statements and USING are not checked.
        if (isUsingUserWrittenCode())
            return l;
        if (m_lMatch.isEmpty())
            l.add(bundle.formatString("SQLMergeTransformModel.NoMatch.fmt", getName()));
        for (Iterator it = m_lMatch.iterator(); it.hasNext();)
            l.addAll(((MergeTextExpression)it.next()).getReasonsIncomplete());
        // Only both SET statements being empty is a reason; an empty one beside a filled one is
        // not checked, just as getGeneratedCode leaves out the WHEN clause of an empty one.
        if (m_updateSet.getColumns().length == 0 && m_insertSet.getColumns().length == 0)
            l.add(bundle.formatString("SQLMergeTransformModel.NoSet.fmt", getName()));
        else
        {
            if (m_updateSet.getColumns().length > 0)
                l.addAll(m_updateSet.getReasonsIncomplete());
            if (m_insertSet.getColumns().length > 0)
                l.addAll(m_insertSet.getReasonsIncomplete());
        }
        // USING is checked only once there is at least one source.
        if (getDataSources().length > 0)
            l.addAll(m_using.getReasonsIncomplete());
        return l;
    }

    public boolean isValidateAvailable()
    {
        return true;
    }

    // ------------------------------------------------------------------ code

    /**
     * PROC SQL (in pass-through, an EXECUTE on the target's connection) with MERGE INTO target
     * USING (select * from sources) ON (conditions) WHEN MATCHED THEN UPDATE SET ... WHEN NOT
     * MATCHED THEN INSERT (...) VALUES (...), in the macro etls_sql_merge.
     */
    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean validate) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // The base code comes first; a target that is not a physical table then stops generation
        // with an error.
        super.getGeneratedCode(seg, validate);
        if (!(getDataTarget() instanceof IPhysicalTable))
            throw new CodegenException(bundle.formatString("SQLMergeTransformModel.NoTarget.fmt", getName()));
        IPhysicalTable target = (IPhysicalTable)getDataTarget();
        // Pass-through needs both the option set and pass-through enabled; names are quoted
        // whenever the segment quotes or the code is passed through.
        boolean bPassThru = isPassThru() && isPassThruEnabled();
        boolean bQuote = seg.isQuoting() || bPassThru;

        // Everything goes into the macro etls_sql_merge, which is defined here and called at the
        // end.
        seg.addSourceCode("%macro etls_sql_merge;").newLine(2).indent();
        if (isDebug())
        {
            seg.addCommentLine("Option Debug=YES - set debug options");
            seg.addSourceCode("%let etls_sasTrace = %sysfunc(getoption(sastrace));").newLine();
            seg.addSourceCode("%let etls_fullSTimer = %sysfunc(getoption(fullstimer));").newLine();
            seg.addSourceCode("%let etls_sqlIpTrace = %sysfunc(getoption(sql_ip_trace));").newLine(2);
            seg.genDebugOptionCode();
        }
        // Before the merge, the target's existence check and its DBMS type's create code are
        // written.
        target.genTableExist(seg);
        target.getDBMSType().create(seg, target, true, true, false, true, null, this);

        seg.addSectionComment(bundle.getString("SQLMergeTransformModel.Section.txt"));
        seg.addSourceCode("proc sql");
        // Validation adds noexec, so PROC SQL checks the statement without running it.
        if (validate)
            seg.addSourceCode(" noexec");
        if (isDebug())
            seg.addSourceCode(" _method");
        // Non-blank user SQL options go on their own indented line before the semicolon.
        if (getSQLOptions().trim().length() > 0)
            seg.newLine().indent().addSourceCode(getSQLOptions().trim()).unIndent();
        seg.addSourceCode(";").newLine().indent();
        // In pass-through the MERGE is sent to the target's database: connect first, then open an
        // EXECUTE.
        if (bPassThru)
        {
            target.getDBMSType().genConnect(seg, target);
            target.getDBMSType().genExecuteBegin(seg, target, "");
        }

        // When validating, the merge points at a unique work table name in the target's library
        // instead of the real target; otherwise the target's full name, quoted as needed.
        String sTarget = validate ? target.getLibref(seg.getCurrentServer()) + "." + seg.getUniqueWorkTableName()
            : target.getFullNameQuotedAsNeeded(seg, bPassThru);
        seg.addSourceCode("merge into " + sTarget).newLine();
        seg.addSourceCode("using ");
        m_using.getGeneratedCode(seg, bPassThru);
        seg.newLine();
        StringBuffer sbOn = new StringBuffer();
        int nOn = 0;
        // Blank conditions are skipped; the others are parenthesised and joined by and. Conditions
        // a = b and c = d give on ((a = b) and (c = d)); one gives on (a = b); none leaves a bare
        // on.
        for (Iterator it = m_lMatch.iterator(); it.hasNext();)
        {
            String s = ((MergeTextExpression)it.next()).getText(seg.getCurrentServer(), bQuote, bPassThru).trim();
            if (s.length() == 0)
                continue;
            if (sbOn.length() > 0)
                sbOn.append(" and ");
            sbOn.append('(').append(s).append(')');
            nOn++;
        }
        seg.addSourceCode(nOn > 1 ? "on (" + sbOn + ")" : "on " + sbOn).newLine();
        // Each WHEN clause is written only when its SET statement has columns.
        if (m_updateSet.getColumns().length > 0)
        {
            seg.addSourceCode("when matched then update").newLine().indent();
            m_updateSet.getGeneratedCode(seg, bPassThru);
            seg.unIndent();
        }
        if (m_insertSet.getColumns().length > 0)
        {
            seg.addSourceCode("when not matched then insert").newLine().indent();
            m_insertSet.getInsertCode(seg, bPassThru);
            seg.unIndent();
        }

        // Pass-through closes with end of EXECUTE, commit and disconnect instead of the plain
        // statement terminator.
        if (bPassThru)
        {
            target.getDBMSType().genExecuteEnd(seg, target, "");
            target.getDBMSType().genExecuteCommit(seg, target, "");
            target.getDBMSType().genDisconnect(seg, target);
        }
        else
            seg.addSourceCode(";").newLine();
        seg.unIndent().addSourceCode("quit;").newLine(2);
        // The step return code is set from &syscc after PROC SQL ends.
        seg.genRCSetCall("&syscc");
        if (isDebug())
            seg.addSourceCode("options sql_ip_trace = &etls_sqlIpTrace sastrace = \"&etls_sasTrace\" &etls_fullSTimer ;")
                .newLine(2);
        seg.unIndent().addSourceCode("%mend etls_sql_merge;").newLine(2);
        seg.addCommentLine("execute etls_sql_merge");
        seg.addSourceCode("%etls_sql_merge;").newLine(2);
        return seg;
    }

    // ------------------------------------------------------------------ repository

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // Nothing is written when neither the transform nor its parts changed.
        if (!isChanged())
            return;
        super.saveToOMR(omr);
        ClassifierMap mdoCM = getClassifierMapObject(omr);
        mdoCM.setTransformRole(TRANSFORMATION_ROLE_NAME);
        // The transformation sources are cleared and refilled with just the two SET statements,
        // update first, each saved before being associated.
        AssociationList lSets = mdoCM.getTransformationSources(false);
        lSets.clear();
        m_updateSet.saveToOMR(omr);
        lSets.add(omr.acquireOMRObject(m_updateSet));
        m_insertSet.saveToOMR(omr);
        lSets.add(omr.acquireOMRObject(m_insertSet));

        AssociationList lTexts = omr.acquireOMRObject(this).getAssociation("SourceCode");
        // Walks backwards so remove(i) does not skip entries; only texts with the match role are
        // removed.
        for (int i = lTexts.size() - 1; i >= 0; i--)
            if (MATCH_ROLE.equals(((Root)lTexts.get(i)).getAttribute("TextRole")))
                lTexts.remove(i);
        // Conditions are saved and re-added in list order, each tagged with the match role.
        for (Iterator it = m_lMatch.iterator(); it.hasNext();)
        {
            MergeTextExpression expr = (MergeTextExpression)it.next();
            expr.saveToOMR(omr);
            Root text = omr.acquireOMRObject(expr);
            text.setAttribute("TextRole", MATCH_ROLE);
            lTexts.add(text);
        }
        saveBooleanOptionToOMR(omr, PROPERTY_NAME_AUTO_JOIN_ENABLED, m_bAutoJoin);
        // Cleared last, so a failure partway through leaves the model marked changed.
        setChanged(false);
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        AssociationList lTransforms = ((com.ralnoro.metadata.remote.TransformationStep)omr.acquireOMRObject(this))
            .getTransformations();
        // Only the first transformation's sources are read; sets with other roles are skipped, and
        // if a role occurs twice the later set wins.
        if (!lTransforms.isEmpty())
        {
            AssociationList lSets = ((ClassifierMap)lTransforms.get(0)).getTransformationSources();
            for (int i = 0; i < lSets.size(); i++)
            {
                ClassifierMap setCM = (ClassifierMap)lSets.get(i);
                String sRole = setCM.getTransformRole();
                if (!UPDATE_SET_ROLE.equals(sRole) && !INSERT_SET_ROLE.equals(sRole))
                    continue;
                // Each set is recreated under its repository ID and registered with the adapter
                // before it loads itself.
                SetStatement set = newSetStatement(setCM.getFQID(), sRole);
                omr.registerObject(set, setCM);
                set.loadFromOMR(omr);
                if (UPDATE_SET_ROLE.equals(sRole))
                    m_updateSet = set;
                else
                    m_insertSet = set;
            }
        }
        // Conditions are rebuilt from scratch, in stored order, from the texts with the match role
        // only.
        m_lMatch.clear();
        AssociationList lTexts = omr.acquireOMRObject(this).getAssociation("SourceCode");
        for (int i = 0; i < lTexts.size(); i++)
        {
            Root text = (Root)lTexts.get(i);
            if (!MATCH_ROLE.equals(text.getAttribute("TextRole")))
                continue;
            MergeTextExpression expr = new MergeTextExpression(text.getFQID(), getModel(), m_query, this, false);
            omr.registerObject(expr, text);
            expr.loadFromOMR(omr);
            expr.addNotifyListener(this);
            m_lMatch.add(expr);
        }
        // A missing option falls back to the workspace default, as in the constructor.
        m_bAutoJoin = loadBooleanOptionFromOMR(omr, PROPERTY_NAME_AUTO_JOIN_ENABLED,
            Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(AUTOMATICALLY_JOIN_KEY, true));
        // USING and table attributes are rebuilt from the loaded sources; the change flag is
        // cleared so loading does not count as an edit.
        rebuildUsing();
        updateTableAttributes();
        setChanged(false);
    }

    // ------------------------------------------------------------------ options

    protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException, SAXException,
        FileNotFoundException, ServerConnectionException, ServiceException, MdException
    {
        return new cSQLMergeOptionModel(this);
    }

    /** Options of the merge: pass-through, debug and other PROC SQL options. */
    protected class cSQLMergeOptionModel extends BaseDataTransformPromptModel
    {
        public cSQLMergeOptionModel(SQLMergeTransformModel transform) throws IOException,
            ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException,
            ServiceException, MdException
        {
            super(transform.getModel(), transform);
        }

        protected PromptGroupInterface getPromptGroup()
            throws IOException, ParserConfigurationException, SAXException, FileNotFoundException
        {
            // The merge's own option template is combined with the base prompt group.
            PromptGroupInterface grp = super.getPromptGroup();
            PromptGroupInterface template = createPromptGroup(
                SQLMergeTransformModel.class.getResource("res/Options_SQLMergeTransform_Template.xml"));
            return combinePromptGroups(template, grp);
        }

        protected void setValuesFromModel() throws RemoteException, MdException, ServiceException,
            ServerConnectionException
        {
            super.setValuesFromModel();
            // Model values reach the prompts as YES/NO strings and the raw SQL options text.
            setOptionValue("PASSTHRU", isPassThru() ? "YES" : "NO");
            setOptionValue("DEBUG", isDebug() ? "YES" : "NO");
            setOptionValue("ADDITIONALSQLOPTIONS", getSQLOptions());
        }

        protected IModelListener createModelListener()
        {
            return new BaseDataTransformModelListener(getOwner(), this)
            {
                public void modelChanged(ModelEvent ev)
                {
                    // Events about other objects are ignored; pass-through, debug and SQL option
                    // changes refresh the prompt values.
                    if (ev.getModelObject() != SQLMergeTransformModel.this)
                        return;
                    super.modelChanged(ev);
                    if (PASSTHRU_CHANGED.equals(ev.getType()) || DEBUG_CHANGED.equals(ev.getType())
                        || SQL_OPTIONS_CHANGED.equals(ev.getType()))
                        updateModelValues();
                }
            };
        }

        public IPromptValueChangeListener createChangeListener()
        {
            return new BaseDataTransformValueChangedListener(getOwner(), this)
            {
                public void promptValueChanged(PromptValueChangeEventInterface event)
                {
                    // Nothing happens while the listener is switched off.
                    if (!isListeningForChanges())
                        return;
                    // The base handling and the matching setter form one compound undoable edit; a
                    // null value counts as empty, so PASSTHRU and DEBUG then become false.
                    getModel().startCompoundUndoable();
                    try
                    {
                        super.promptValueChanged(event);
                        String sName = event.getPromptDefinition().getPromptName();
                        Object value = m_model.getOptionValue(sName);
                        if (value == null)
                            value = "";
                        if ("PASSTHRU".equals(sName))
                            setPassThru("YES".equals(value));
                        else if ("DEBUG".equals(sName))
                            setIsDebug("YES".equals(value));
                        else if ("ADDITIONALSQLOPTIONS".equals(sName))
                            setSQLOptions(value.toString());
                    }
                    finally
                    {
                        getModel().endCompoundUndoable();
                        // The option model is marked changed even if a setter threw.
                        cSQLMergeOptionModel.this.setChanged(true);
                    }
                }
            };
        }
    }
}
