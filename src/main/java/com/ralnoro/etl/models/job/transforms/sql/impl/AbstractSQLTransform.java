/*
 * Holds the settings of a PROC SQL step and keeps them in step with its sources and target. Each
 * user setting's setter returns early when the value is unchanged, records an SQLUndoable when
 * undo is supported, stores the value and fires the matching event. The enabled flags and the DBMS
 * type are derived, and their setters record no undo. The update methods recompute pass-through
 * availability from getDataSources and getDataTarget, and loadFromOMR reads every setting from the
 * step's property set before recomputing source availability. The query methods delegate to
 * getQuery, which returns null here.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSTypeFactory;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.data.impl.TableUtil;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.StateUndoable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Base of the PROC SQL steps: pass-through (whether asked, whether the tables allow it), the
 * DBMS the SQL runs in, and the PROC SQL options (debug, inobs, outobs, buffer size, threads,
 * other options, SPD Server options). Setters fire "SQLJoinTransformModel:..." events and are
 * undoable.
 */
public abstract class AbstractSQLTransform extends AbstractDataTransform implements ISQLTransform
{
    /**
     * The event names also act as keys: getString, putString and SQLUndoable.apply compare them
     * with ==, so callers must pass these constants and not equal strings built elsewhere.
     */
    public static final String PASSTHRU_CHANGED = "SQLJoinTransformModel:PassThroughChanged";
    public static final String TARGET_PASSTHRU_CHANGED = "SQLJoinTransformModel:TargetPassThroughChanged";
    public static final String TARGET_PASSTHRU_ACTION_CHANGED = "SQLJoinTransformModel:TargetPassThroughActionChanged";
    public static final String USE_TARGET_CONNECT_CHANGED = "SQLJoinTransformModel:UseTargetConnectChanged";
    public static final String DEBUG_CHANGED = "SQLJoinTransformModel:DebugChanged";
    public static final String INOBS_CHANGED = "SQLJoinTransformModel:InObsChanged";
    public static final String OUTOBS_CHANGED = "SQLJoinTransformModel:OutobsChanged";
    public static final String BUFFERSIZE_CHANGED = "SQLJoinTransformModel:BufferSizeChanged";
    public static final String THREADS_CHANGED = "SQLJoinTransformModel:ThreadsChanged";
    public static final String SQL_OPTIONS_CHANGED = "SQLJoinTransformModel:SqlOptionsChanged";
    public static final String SPDS_OPTIONS_CHANGED = "SQLJoinTransformModel:AdditionalSpdsOptionsChanged";
    public static final String DBMS_TYPE_CHANGED = "SQLJoinTransformModel:DBMSTypeChanged";
    public static final String PASSTHRU_ENABLED_CHANGED = "SQLJoinTransformModel:PassThroughEnabledChanged";

    /**
     * The user's choice; updateDBMSType acts on it only together with m_bPassThruEnabled.
     */
    private boolean m_bPassThru;
    /**
     * Derived by updateSourceTableTypesAttributes; it reads true until the first update runs.
     */
    private boolean m_bPassThruEnabled = true;
    /** Target pass-through as the user set it (subclasses may override it for one generation run). */
    protected boolean m_bTargetIsPassThru;
    /**
     * Derived by updateTargetTableTypesAttributes; its setter fires no event and records no undo.
     */
    private boolean m_bTargetPassThruEnabled = true;
    private boolean m_bUseTargetForConnect;
    /**
     * Same default as loadFromOMR uses for SQLPreTargetAction.
     */
    private String m_sPreTargetPassThruAction = "delete";
    /**
     * Never null, since setDBMSType replaces null with this default type.
     */
    private IDBMSType m_dbmsType = DBMSTypeFactory.getDefaultType();
    private boolean m_bDebug;
    private String m_sSQLOptions = "";
    private String m_sInObs = "";
    private String m_sOutObs = "";
    private String m_sBufferSize = "";
    /**
     * systemdefault is both the load default and the value setThreads stores for null or empty
     * input.
     */
    private String m_sThreads = "systemdefault";
    private String m_sSPDSOptions = "";
    /**
     * This class sets it only from the repository in loadFromOMR; nothing here changes it
     * afterwards.
     */
    private String m_sSPDSParallelJoin = "systemdefault";

    public AbstractSQLTransform(String sID, IModel model)
    {
        super(sID, model);
    }

    // ------------------------------------------------------------------
    // pass-through
    // ------------------------------------------------------------------

    public boolean isPassThru()
    {
        return m_bPassThru;
    }

    /**
     * The undo edit is created before the field changes, so it captures the old value; an
     * unchanged value records nothing and fires no event.
     */
    public void setPassThru(boolean b)
    {
        if (b == m_bPassThru)
            return;
        if (isUndoSupported())
            undoableEditHappened(new SQLUndoable(PASSTHRU_CHANGED, Boolean.valueOf(m_bPassThru), Boolean.valueOf(b)));
        m_bPassThru = b;
        fireModelChangedEvent(PASSTHRU_CHANGED, Boolean.valueOf(b));
    }

    /** True when the step's sources allow pass-through. */
    public boolean isPassThruEnabled()
    {
        return m_bPassThruEnabled;
    }

    /**
     * Not undoable, because the flag is computed from the sources rather than chosen, but
     * listeners still get PASSTHRU_ENABLED_CHANGED when it flips.
     */
    public void setPassThruEnabled(boolean b)
    {
        if (b == m_bPassThruEnabled)
            return;
        m_bPassThruEnabled = b;
        fireModelChangedEvent(PASSTHRU_ENABLED_CHANGED, Boolean.valueOf(b));
    }

    public boolean isTargetPassThru()
    {
        return m_bTargetIsPassThru;
    }

    /**
     * Records undo and fires TARGET_PASSTHRU_CHANGED; it does not consult isTargetPassThruEnabled,
     * so the choice stays set even when the target no longer allows it.
     */
    public void setTargetPassThru(boolean b)
    {
        if (b == m_bTargetIsPassThru)
            return;
        if (isUndoSupported())
            undoableEditHappened(new SQLUndoable(TARGET_PASSTHRU_CHANGED, Boolean.valueOf(m_bTargetIsPassThru), Boolean.valueOf(b)));
        m_bTargetIsPassThru = b;
        fireModelChangedEvent(TARGET_PASSTHRU_CHANGED, Boolean.valueOf(b));
    }

    /** True when the target is in the same database as the sources. */
    public boolean isTargetPassThruEnabled()
    {
        return m_bTargetPassThruEnabled;
    }

    /**
     * Stores the value without the unchanged check, the undo edit or the event that the other
     * setters have.
     */
    public void setTargetPassThruEnabled(boolean b)
    {
        m_bTargetPassThruEnabled = b;
    }

    public boolean isUseTargetForConnect()
    {
        return m_bUseTargetForConnect;
    }

    public void setUseTargetForConnect(boolean b)
    {
        if (b == m_bUseTargetForConnect)
            return;
        if (isUndoSupported())
            undoableEditHappened(new SQLUndoable(USE_TARGET_CONNECT_CHANGED, Boolean.valueOf(m_bUseTargetForConnect), Boolean.valueOf(b)));
        m_bUseTargetForConnect = b;
        fireModelChangedEvent(USE_TARGET_CONNECT_CHANGED, Boolean.valueOf(b));
    }

    /** What target pass-through does with the target first: "delete" (drop and create) or empty it. */
    public String getPreTargetPassThruAction()
    {
        return m_sPreTargetPassThruAction;
    }

    /**
     * nvl is applied first so that equals can be called on the argument.
     */
    public void setPreTargetPassThruAction(String s)
    {
        s = nvl(s);
        if (s.equals(m_sPreTargetPassThruAction))
            return;
        if (isUndoSupported())
            undoableEditHappened(new SQLUndoable(TARGET_PASSTHRU_ACTION_CHANGED, m_sPreTargetPassThruAction, s));
        m_sPreTargetPassThruAction = s;
        fireModelChangedEvent(TARGET_PASSTHRU_ACTION_CHANGED, s);
    }

    public IDBMSType getDBMSType()
    {
        return m_dbmsType;
    }

    /**
     * A null argument means the default type. The comparison is by identity, so a different object
     * for the same DBMS still replaces the field and fires an event.
     */
    public void setDBMSType(IDBMSType type)
    {
        if (type == null)
            type = DBMSTypeFactory.getDefaultType();
        if (type == m_dbmsType)
            return;
        m_dbmsType = type;
        fireModelChangedEvent(DBMS_TYPE_CHANGED, type);
    }

    /**
     * Pass-through is possible when every source table supports it and all are in one database
     * (the libraries are on the same servers).
     */
    protected void updateSourceTableTypesAttributes()
    {
        // With no sources, bEnabled is false from the start, so a step without sources never
        // enables pass-through.
        IDataObject[] aSources = getDataSources();
        boolean bEnabled = aSources.length > 0;
        IPhysicalTable[] aTables = new IPhysicalTable[aSources.length];
        // The loop stops at the first source that is not a physical table or whose DBMS type
        // rejects pass-through; aTables is fully filled only when bEnabled stays true.
        for (int i = 0; i < aSources.length && bEnabled; i++)
        {
            if (!(aSources[i] instanceof IPhysicalTable) || !((IPhysicalTable)aSources[i]).getDBMSType().isPassThroughSupported())
                bEnabled = false;
            else
                aTables[i] = (IPhysicalTable)aSources[i];
        }
        if (bEnabled)
        {
            // aTables[0] is set here because bEnabled could stay true only with at least one
            // source. Types are compared by identity: sources of types A, A, B fail at index 2.
            IDBMSType first = aTables[0].getDBMSType();
            for (int i = 1; i < aTables.length && bEnabled; i++)
                bEnabled = aTables[i].getDBMSType() == first;
            try
            {
                // Even with one DBMS type, the tables must share deployed components on the
                // execution server. A bad library definition is logged at debug level and turns
                // pass-through off instead of propagating.
                bEnabled = bEnabled && TableUtil.hasEqualDeployedComponents(getExecutionServer(), aTables);
            }
            catch (BadLibraryDefinitionException e)
            {
                ModelLogger.getDefaultLogger().debug("BadLibraryDefinitionException", e);
                bEnabled = false;
            }
        }
        // Fires PASSTHRU_ENABLED_CHANGED only when the result differs from the stored flag.
        setPassThruEnabled(bEnabled);
    }

    /** True when every source can be read in pass-through from one database. */
    protected boolean isSourceTablesPassthruSupported()
    {
        // Recomputes before reading, so the answer reflects the sources at the time of the call.
        updateSourceTableTypesAttributes();
        return isPassThruEnabled();
    }

    protected void updateTargetTableTypesAttributes()
    {
        // This overload recomputes source availability first; callers that already have the result
        // pass it to the other overload directly.
        updateTargetTableTypesAttributes(isSourceTablesPassthruSupported());
    }

    /**
     * Target pass-through is possible when the sources allow pass-through and the target is a
     * table of the same DBMS, assigned on the same servers.
     */
    protected void updateTargetTableTypesAttributes(boolean bSourcesSupportPassThru)
    {
        // Starts from the sources' result, so the target alone can never enable target
        // pass-through.
        boolean bEnabled = bSourcesSupportPassThru;
        IDataObject target = getDataTarget();
        if (bEnabled)
        {
            // The target must be a physical table whose DBMS supports pass-through.
            bEnabled = target instanceof IPhysicalTable && ((IPhysicalTable)target).getDBMSType().isPassThroughSupported();
            IDataObject[] aSources = getDataSources();
            // When the flag came from isSourceTablesPassthruSupported, every source is a physical
            // table of one DBMS type, so comparing only the first source with the target covers
            // all of them.
            if (bEnabled && aSources.length > 0 && aSources[0] instanceof IPhysicalTable)
            {
                IPhysicalTable[] aTables = new IPhysicalTable[] { (IPhysicalTable)aSources[0], (IPhysicalTable)target };
                try
                {
                    // Same identity test and shared-component test as for the sources, with the
                    // same fallback of logging and disabling on a bad library definition.
                    bEnabled = aTables[0].getDBMSType() == aTables[1].getDBMSType()
                        && TableUtil.hasEqualDeployedComponents(getExecutionServer(), aTables);
                }
                catch (BadLibraryDefinitionException e)
                {
                    ModelLogger.getDefaultLogger().debug("BadLibraryDefinitionException", e);
                    bEnabled = false;
                }
            }
        }
        setTargetPassThruEnabled(bEnabled);
    }

    /** The DBMS the SQL runs in: the sources' in pass-through, else SAS. */
    protected void updateDBMSType()
    {
        IDataObject[] aSources = getDataSources();
        // Example: pass-through is chosen but one source is not a physical table, so it is
        // disabled and the default type is set; a single physical source with pass-through on and
        // enabled gives that table's type.
        if (isPassThru() && isPassThruEnabled() && aSources.length > 0 && aSources[0] instanceof IPhysicalTable)
            setDBMSType(((IPhysicalTable)aSources[0]).getDBMSType());
        else
            setDBMSType(DBMSTypeFactory.getDefaultType());
    }

    // ------------------------------------------------------------------
    // options
    // ------------------------------------------------------------------

    public boolean isDebug()
    {
        return m_bDebug;
    }

    public void setIsDebug(boolean b)
    {
        if (b == m_bDebug)
            return;
        if (isUndoSupported())
            undoableEditHappened(new SQLUndoable(DEBUG_CHANGED, Boolean.valueOf(m_bDebug), Boolean.valueOf(b)));
        m_bDebug = b;
        fireModelChangedEvent(DEBUG_CHANGED, Boolean.valueOf(b));
    }

    public String getSQLOptions()
    {
        return m_sSQLOptions;
    }

    public void setSQLOptions(String s)
    {
        // Every string option goes through setString, which finds the field to update from the
        // event name.
        setString(SQL_OPTIONS_CHANGED, s);
    }

    public String getMaxInputRows()
    {
        return m_sInObs;
    }

    public void setMaxInputRows(String s)
    {
        // Stored as text with no check that it is a number.
        setString(INOBS_CHANGED, s);
    }

    public String getMaxOutputRows()
    {
        return m_sOutObs;
    }

    public void setMaxOutputRows(String s)
    {
        setString(OUTOBS_CHANGED, s);
    }

    public String getBufferSize()
    {
        return m_sBufferSize;
    }

    public void setBufferSize(String s)
    {
        setString(BUFFERSIZE_CHANGED, s);
    }

    public String getThreads()
    {
        return m_sThreads;
    }

    public void setThreads(String s)
    {
        // Null or empty input becomes systemdefault, so this setter never leaves the field empty.
        setString(THREADS_CHANGED, s == null || s.length() == 0 ? "systemdefault" : s);
    }

    public String getSPDSOptions()
    {
        return m_sSPDSOptions;
    }

    public void setSPDSOptions(String s)
    {
        setString(SPDS_OPTIONS_CHANGED, s);
    }

    public String getSPDSParallelJoin()
    {
        return m_sSPDSParallelJoin;
    }

    /** True when the SQL runs in SPD Server (all sources are SPD Server tables). */
    public boolean isSPDSQuery()
    {
        // No sources means no SPD Server query; otherwise every source must be a physical table
        // whose DBMS type name is exactly SPDS, and the first one that is not returns false.
        IDataObject[] aSources = getDataSources();
        if (aSources.length == 0)
            return false;
        for (int i = 0; i < aSources.length; i++)
        {
            if (!(aSources[i] instanceof IPhysicalTable)
                || !"SPDS".equals(((IPhysicalTable)aSources[i]).getDBMSType().getDBMSTypeName()))
                return false;
        }
        return true;
    }

    /**
     * Shared setter for the six string options. It applies nvl, compares with the current field
     * via getString, records undo with the old and new text, stores via putString and fires the
     * event named by sEvent.
     */
    private void setString(String sEvent, String sNew)
    {
        sNew = nvl(sNew);
        String sOld = getString(sEvent);
        if (sNew.equals(sOld))
            return;
        if (isUndoSupported())
            undoableEditHappened(new SQLUndoable(sEvent, sOld, sNew));
        putString(sEvent, sNew);
        fireModelChangedEvent(sEvent, sNew);
    }

    /**
     * An event name other than these six yields an empty old value, and putString then stores
     * nothing for it.
     */
    private String getString(String sEvent)
    {
        if (sEvent == SQL_OPTIONS_CHANGED)
            return m_sSQLOptions;
        if (sEvent == INOBS_CHANGED)
            return m_sInObs;
        if (sEvent == OUTOBS_CHANGED)
            return m_sOutObs;
        if (sEvent == BUFFERSIZE_CHANGED)
            return m_sBufferSize;
        if (sEvent == THREADS_CHANGED)
            return m_sThreads;
        if (sEvent == SPDS_OPTIONS_CHANGED)
            return m_sSPDSOptions;
        return "";
    }

    /**
     * Must list the same six events as getString; an event missing here would still fire and
     * record undo but would leave every field unchanged.
     */
    private void putString(String sEvent, String s)
    {
        if (sEvent == SQL_OPTIONS_CHANGED)
            m_sSQLOptions = s;
        else if (sEvent == INOBS_CHANGED)
            m_sInObs = s;
        else if (sEvent == OUTOBS_CHANGED)
            m_sOutObs = s;
        else if (sEvent == BUFFERSIZE_CHANGED)
            m_sBufferSize = s;
        else if (sEvent == THREADS_CHANGED)
            m_sThreads = s;
        else if (sEvent == SPDS_OPTIONS_CHANGED)
            m_sSPDSOptions = s;
    }

    // ------------------------------------------------------------------
    // query (steps without a query answer with none)
    // ------------------------------------------------------------------

    public IQuery getQuery()
    {
        // Returns null here, so each clause method below answers with an empty array, null or no
        // action until a subclass supplies a query.
        return null;
    }

    public IQuery getParentQuery()
    {
        return null;
    }

    public IClause[] getClauses()
    {
        IQuery q = getQuery();
        // Returns a new empty array rather than null when there is no query.
        return q == null ? new IClause[0] : q.getClauses();
    }

    public IClause getClause(ClauseType type)
    {
        IQuery q = getQuery();
        return q == null ? null : q.getClause(type);
    }

    public IClause addClause(ClauseType type)
    {
        IQuery q = getQuery();
        return q == null ? null : q.addClause(type);
    }

    public void removeClause(IClause clause)
    {
        IQuery q = getQuery();
        if (q != null)
            q.removeClause(clause);
    }

    public ISourceTable[] getAllQuerySourceTables()
    {
        IQuery q = getQuery();
        // Only the Query implementation can list its source tables; any other IQuery, or none,
        // yields an empty array.
        if (q instanceof Query)
            return ((Query)q).findAllSourceTables();
        return new ISourceTable[0];
    }

    public void removeQuerySourceTable(IDataObject source)
    {
        removeDataSource(source);
    }

    // ------------------------------------------------------------------
    // repository
    // ------------------------------------------------------------------

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // The base state is loaded first; each setting is then read with the same default the
        // field has at construction.
        super.loadFromOMR(omr);
        // Fields are assigned directly, bypassing the setters, so loading records no undo and
        // fires no events.
        m_bPassThru = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLPassThru", false);
        m_bTargetIsPassThru = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLTargetPassThru", false);
        m_bUseTargetForConnect = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLUseTargetForConnect", false);
        m_sPreTargetPassThruAction = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLPreTargetAction", "delete");
        m_bDebug = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLDebug", false);
        m_sSQLOptions = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLOptions", "");
        m_sInObs = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLInObs", "");
        m_sOutObs = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLOutObs", "");
        m_sBufferSize = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLBufferSize", "");
        m_sThreads = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLThreads", "systemdefault");
        m_sSPDSOptions = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLSPDSOptions", "");
        m_sSPDSParallelJoin = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "SQLSPDSParallelJoin", "systemdefault");
        // Source availability depends on the data sources the base load brought in, so it is
        // recomputed after them; setChanged(false) then marks the step unchanged so loading does
        // not count as an edit.
        updateSourceTableTypesAttributes();
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // Writes the same twelve keys loadFromOMR reads; the enabled flags and the DBMS type are
        // not stored.
        super.saveToOMR(omr);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLPassThru", m_bPassThru);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLTargetPassThru", m_bTargetIsPassThru);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLUseTargetForConnect", m_bUseTargetForConnect);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLPreTargetAction", m_sPreTargetPassThruAction);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLDebug", m_bDebug);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLOptions", m_sSQLOptions);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLInObs", m_sInObs);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLOutObs", m_sOutObs);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLBufferSize", m_sBufferSize);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLThreads", m_sThreads);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLSPDSOptions", m_sSPDSOptions);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "SQLSPDSParallelJoin", m_sSPDSParallelJoin);
    }

    /** Undo of a setting: the old value is set back through its setter. */
    private class SQLUndoable extends StateUndoable
    {
        /**
         * One of the event-name constants; apply dispatches on it by identity.
         */
        private String m_sEvent;

        SQLUndoable(String sEvent, Object oldValue, Object newValue)
        {
            super(oldValue, newValue);
            m_sEvent = sEvent;
        }

        /**
         * Reapplies a value through the matching setter, so the change fires its event as a normal
         * edit would; any other event name falls to setString, which covers the six string
         * options.
         */
        protected void apply(Object value)
        {
            if (m_sEvent == PASSTHRU_CHANGED)
                setPassThru(((Boolean)value).booleanValue());
            else if (m_sEvent == TARGET_PASSTHRU_CHANGED)
                setTargetPassThru(((Boolean)value).booleanValue());
            else if (m_sEvent == USE_TARGET_CONNECT_CHANGED)
                setUseTargetForConnect(((Boolean)value).booleanValue());
            else if (m_sEvent == DEBUG_CHANGED)
                setIsDebug(((Boolean)value).booleanValue());
            else if (m_sEvent == TARGET_PASSTHRU_ACTION_CHANGED)
                setPreTargetPassThruAction((String)value);
            else
                setString(m_sEvent, (String)value);
        }
    }
}
