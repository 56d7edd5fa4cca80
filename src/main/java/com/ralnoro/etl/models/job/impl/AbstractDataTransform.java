/*
 * Keeps a data step's sources, targets and column mappings, its flags, options and user-written
 * code, and turns them into generated code and repository objects. Edits go through add and remove
 * methods that record undo entries when undo is on, fire model events and call empty hooks a
 * subclass can fill. getCompleteCode writes code in a fixed order: header, then parameters and
 * pre-process code, then the body, then post-process code, then the status check, then the footer.
 * loadFromOMR reads the lists from the step's first classifier map, then flags and text from a
 * settings property set, then per-table options, which need the lists already read. saveToOMR
 * writes the same pieces back.
 */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.StateUndoable;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the data transforms (the steps of a job that read and write tables). It keeps the
 * sources, targets and column mappings, the step's settings and options, and the options the
 * step sets on its tables; it loads and saves them as a transformation step of the repository
 * (one classifier map holding the sources, targets and mappings; options in property sets), and
 * it generates the step's code: a header, then the code of {@link #getGeneratedCode} that the
 * subclass writes (or the user-written code), then a footer.
 */
public abstract class AbstractDataTransform extends AbstractPersistableObject implements IDataTransform, INotifyListener
{
    /**
     * Names of the model events the step fires; each is passed as the event name to
     * fireModelChangedEvent, and the flag ones are also the keys FlagUndoable dispatches on.
     */
    public static final String DATA_SOURCE_ADDED = "DataTransform.DataSourceAdded";
    public static final String DATA_SOURCE_REMOVED = "DataTransform.DataSourceRemoved";
    public static final String DATA_TARGET_ADDED = "DataTransform.DataTargetAdded";
    public static final String DATA_TARGET_REMOVED = "DataTransform.DataTargetRemoved";
    public static final String INPUT_ADDED = "DataTransform.InputAdded";
    public static final String INPUT_REMOVED = "DataTransform.InputRemoved";
    public static final String OUTPUT_ADDED = "DataTransform.OutputAdded";
    public static final String OUTPUT_REMOVED = "DataTransform.OutputRemoved";
    /**
     * The mapping and inclusion events share one prefix, and the checkpoint, diagnostics, code
     * generation, user code and server events share another.
     */
    public static final String MAPPING_ADDED = "MappingsContainer:MappingAdded";
    public static final String MAPPING_REMOVED = "MappingsContainer:MappingRemoved";
    public static final String INCLUDE_IN_MAPPING_CHANGED = "MappingsContainer:IncludeInMappingsChanged";
    public static final String INCLUDE_IN_PROPAGATION_CHANGED = "MappingsContainer:IncludeInPropagationChanged";
    public static final String CHECKPOINT_CHANGED = "ITransform:CheckpointEnabledChanged";
    public static final String COLLECT_DIAGNOSTICS_CHANGED = "ITransform:CollectDiagnosticsChanged";
    public static final String CODE_GENERATION_CHANGED = "ITransform:CodeGenerationEnabledChanged";
    public static final String USER_WRITTEN_CHANGED = "ITransform:UserWrittenCodeChanged";
    public static final String EXECUTION_SERVER_CHANGED = "ITransform:ExecutionServerChanged";
    public static final String GENERATE_INDEXES_CHANGED = "DataTransform.GenerateIndexesChanged";

    /** Property set of the step's own settings. */
    protected static final String STEP_PROPERTYSET_NAME = "STEP_SETTINGS";
    /** Property set of the values of the step's option model. */
    protected static final String OPTIONS_PROPERTYSET_NAME = "PROMPT_OPTIONS";

    /**
     * Sources and targets in their order, never holding null or the same object twice, as the add
     * methods guard; source order matters since mapColumns searches the sources in this order.
     */
    private List m_lSources = new ArrayList();
    private List m_lTargets = new ArrayList();
    /**
     * All mappings, ordinary and special; a mapping with a non-empty type is special and is left
     * out of getMappings.
     */
    private List m_lMappings = new ArrayList();
    /**
     * Counts of empty input and output places; they are added to the source or target count when
     * checked against the maximum, and are saved as EmptyInputs and EmptyOutputs.
     */
    private int m_nInputs;
    private int m_nOutputs;
    /**
     * Made lazily by getPromptModel; it stays null when making it fails, so the next call tries
     * again.
     */
    private IPromptModel m_optionModel;
    /**
     * Options per table, keyed by the table's id rather than by the table object.
     */
    private Map m_mapTableOptions = new HashMap();
    /**
     * Option values read on load; they are saved back in their place as long as the option model
     * has not been made.
     */
    private Map m_mapSavedOptions = new HashMap();
    /**
     * Insertion-ordered, so saving and the generated %let lines follow the order the entries were
     * put in.
     */
    private Map m_mapConditionActions = new java.util.LinkedHashMap();
    private Map m_mapParameters = new java.util.LinkedHashMap();
    /** Whether the status check is written for the step whose complete code is being made. */
    private boolean m_bConditionCheckWritten;
    /**
     * Never null: the setters and loadFromOMR store empty text instead, so the trim calls in code
     * generation are safe from null.
     */
    private String m_sPreProcessCode = "";
    private String m_sPostProcessCode = "";
    private IJob m_job;
    private IServer m_executionServer;
    private IUserWrittenCodeContainer m_userWrittenCode;
    /**
     * The flag alone is not enough; isUsingUserWrittenCode also needs the container, which stays
     * when the flag is turned off so its text is kept.
     */
    private boolean m_bUseUserWrittenCode;
    private boolean m_bCodeGenerationEnabled = true;
    /**
     * Not saved to the repository and fires no event; it gates both the header and the footer.
     */
    private boolean m_bGenerateHeaderAndFooters = true;
    private boolean m_bCheckpoint;
    private boolean m_bCollectDiagnostics;
    private boolean m_bIncludedInMapping = true;
    private boolean m_bIncludedInPropagation = true;
    private boolean m_bGenerateIndexes = true;

    public AbstractDataTransform(String sID, IModel model)
    {
        super(sID, model);
        // The name comes from an overridable method called during construction, before a
        // subclass's own fields are set, so the guarded wrapper is used.
        initName(getDefaultNameSafe());
    }

    private String getDefaultNameSafe()
    {
        // A runtime failure of a subclass's getDefaultName here, or a null answer, gives an empty
        // name instead of breaking construction.
        try
        {
            String s = getDefaultName();
            return s == null ? "" : s;
        }
        catch (RuntimeException e)
        {
            return "";
        }
    }

    // ------------------------------------------------------------------
    // identity
    // ------------------------------------------------------------------

    /** The transform's class as saved in the repository (the plug-in's model type id). */
    protected abstract String getTransformClass();

    /** The transform's role as saved in the repository. */
    protected abstract String getTransformRole();

    /** The name a new step gets. */
    protected String getDefaultName()
    {
        // The simple class name: for a class com.x.JoinStep, lastIndexOf finds the last dot and
        // JoinStep is kept; for a class in no package the index is -1, so adding 1 keeps the whole
        // name.
        return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
    }

    public String getAbsoluteName()
    {
        // Type and absolute name are both the transform class, the value saveToOMR writes as the
        // step's transform role.
        return getTransformClass();
    }

    public String getType()
    {
        return getTransformClass();
    }

    public String getDisplayType()
    {
        return getTransformRole();
    }

    public String getOMRType()
    {
        // Matches the TransformationStep type that the repository methods below cast
        // acquireOMRObject's result to.
        return "TransformationStep";
    }

    // ------------------------------------------------------------------
    // sources and targets
    // ------------------------------------------------------------------

    public IDataObject[] getDataSources()
    {
        // A new typed array each call, so a caller may change it without touching the list.
        return (IDataObject[])m_lSources.toArray(new IDataObject[m_lSources.size()]);
    }

    /** The sources (a copy). */
    public List getDataSourceList()
    {
        return new ArrayList(m_lSources);
    }

    public int getDataSourcesCount()
    {
        return m_lSources.size();
    }

    public boolean containsInDataSources(IDataObject source)
    {
        return m_lSources.contains(source);
    }

    public boolean containsInDataTargets(IDataObject target)
    {
        return m_lTargets.contains(target);
    }

    /** An object the step holds (a statement, a clause) changed: the step changed. */
    public void notify(NotifyEvent ev)
    {
        setChanged(true);
    }

    public void addDataSource(IDataObject source)
    {
        // Appends, since the index given equals the current size.
        addDataSource(m_lSources.size(), source);
    }

    public void addDataSource(int iIndex, IDataObject source)
    {
        // Null and an already held source are ignored silently: no hook, undo entry or event.
        if (source == null || m_lSources.contains(source))
            return;
        // The pre-add hook runs before the source is in the list; the post-add hook runs after the
        // event.
        preAddDataSource(source);
        // An out-of-range index appends: with two sources, index -1 or 5 becomes 2.
        if (iIndex < 0 || iIndex > m_lSources.size())
            iIndex = m_lSources.size();
        m_lSources.add(iIndex, source);
        // The undo entry records the index so a redo puts the source back at the same place.
        if (isUndoSupported())
            undoableEditHappened(new ListUndoable(m_lSources, source, iIndex, true, DATA_SOURCE_ADDED, DATA_SOURCE_REMOVED));
        fireModelChangedEvent(DATA_SOURCE_ADDED, source);
        postAddDataSource(source);
    }

    public void removeDataSource(IDataObject source)
    {
        int iIndex = m_lSources.indexOf(source);
        if (iIndex < 0)
            return;
        m_lSources.remove(iIndex);
        // Mappings that use the table's columns are dropped before the source's undo entry is
        // recorded; each mapping removal records its own undo entry and fires its own event.
        removeMappingsOf(source);
        if (isUndoSupported())
            undoableEditHappened(new ListUndoable(m_lSources, source, iIndex, false, DATA_SOURCE_ADDED, DATA_SOURCE_REMOVED));
        fireModelChangedEvent(DATA_SOURCE_REMOVED, source);
        postRemoveDataSource(source);
    }

    public IDataObject[] getDataTargets()
    {
        return (IDataObject[])m_lTargets.toArray(new IDataObject[m_lTargets.size()]);
    }

    public List getDataTargetList()
    {
        return new ArrayList(m_lTargets);
    }

    public int getDataTargetsCount()
    {
        return m_lTargets.size();
    }

    public IDataObject getDataTarget()
    {
        // Only the first target is answered; null when there is none.
        return m_lTargets.isEmpty() ? null : (IDataObject)m_lTargets.get(0);
    }

    public void addDataTarget(IDataObject target)
    {
        // Targets are always appended, so the undo entry's index is the last position.
        if (target == null || m_lTargets.contains(target))
            return;
        m_lTargets.add(target);
        if (isUndoSupported())
            undoableEditHappened(new ListUndoable(m_lTargets, target, m_lTargets.size() - 1, true, DATA_TARGET_ADDED, DATA_TARGET_REMOVED));
        fireModelChangedEvent(DATA_TARGET_ADDED, target);
        postAddDataTarget(target);
    }

    public void removeDataTarget(IDataObject target)
    {
        int iIndex = m_lTargets.indexOf(target);
        if (iIndex < 0)
            return;
        // The pre-remove hook still sees the target in the list and its mappings in place.
        preRemoveDataTarget(target);
        m_lTargets.remove(iIndex);
        removeMappingsOf(target);
        if (isUndoSupported())
            undoableEditHappened(new ListUndoable(m_lTargets, target, iIndex, false, DATA_TARGET_ADDED, DATA_TARGET_REMOVED));
        fireModelChangedEvent(DATA_TARGET_REMOVED, target);
        postRemoveDataTarget(target);
    }

    /**
     * Hooks for subclasses; the base versions do nothing.
     */
    protected void preAddDataSource(IDataObject source)
    {
    }

    protected void postAddDataSource(IDataObject source)
    {
    }

    protected void postRemoveDataSource(IDataObject source)
    {
    }

    protected void postAddDataTarget(IDataObject target)
    {
    }

    protected void preRemoveDataTarget(IDataObject target)
    {
    }

    protected void postRemoveDataTarget(IDataObject target)
    {
    }

    /** The sources that are tables. */
    public ITable[] getSourceTables()
    {
        return tablesOf(m_lSources);
    }

    /** The targets that are tables. */
    public ITable[] getTargetTables()
    {
        return tablesOf(m_lTargets);
    }

    /**
     * Keeps list order and skips data objects that are not tables.
     */
    private static ITable[] tablesOf(List lObjects)
    {
        List l = new ArrayList();
        for (Iterator it = lObjects.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof ITable)
                l.add(o);
        }
        return (ITable[])l.toArray(new ITable[l.size()]);
    }

    /** The most sources the step takes; subclasses change it. */
    protected int getMaximumDataSourceCount()
    {
        // Both maxima default to one; the public max getters and the add checks go through these,
        // so a subclass override changes all of them.
        return 1;
    }

    protected int getMaximumDataTargetCount()
    {
        return 1;
    }

    public int getMaxDataSourcesCount()
    {
        return getMaximumDataSourceCount();
    }

    public int getMaxDataTargetsCount()
    {
        return getMaximumDataTargetCount();
    }

    public boolean isValidAsSourceTable(IDataObject source)
    {
        return source instanceof ITable;
    }

    public boolean isValidAsTargetTable(IDataObject target)
    {
        return target instanceof ITable;
    }

    public boolean isAddInputAvailable()
    {
        // Empty places count as taken: with a maximum of 1 and no sources, the first addInput
        // passes (0 < 1) and a second is refused (1 < 1 is false).
        return m_lSources.size() + m_nInputs < getMaximumDataSourceCount();
    }

    public boolean isDeleteInputAvailable()
    {
        // True while there is an empty place or a source, matching the two branches of
        // deleteInput.
        return m_nInputs > 0 || !m_lSources.isEmpty();
    }

    public boolean isAddOutputAvailable()
    {
        return m_lTargets.size() + m_nOutputs < getMaximumDataTargetCount();
    }

    public boolean isDeleteOutputAvailable()
    {
        return m_nOutputs > 0 || !m_lTargets.isEmpty();
    }

    public boolean isAddWorkTableAvailable()
    {
        // A work table is added as a target, so it needs a free output place.
        return isAddOutputAvailable();
    }

    /** Adds an empty input place. */
    public void addInput()
    {
        // Refused silently when the maximum is reached.
        if (!isAddInputAvailable())
            return;
        m_nInputs++;
        // The event carries the new count of empty places.
        fireModelChangedEvent(INPUT_ADDED, new Integer(m_nInputs));
    }

    /** Removes an empty input place, or else the last source. */
    public void deleteInput()
    {
        // Empty places go first; only when none is left is the last source removed, which also
        // drops the mappings that use its columns.
        if (m_nInputs > 0)
        {
            m_nInputs--;
            fireModelChangedEvent(INPUT_REMOVED, new Integer(m_nInputs));
        }
        else if (!m_lSources.isEmpty())
        {
            removeDataSource((IDataObject)m_lSources.get(m_lSources.size() - 1));
            // Fired with 0 after removeDataSource has already fired its own removal event.
            fireModelChangedEvent(INPUT_REMOVED, new Integer(0));
        }
    }

    public void addOutput()
    {
        if (!isAddOutputAvailable())
            return;
        m_nOutputs++;
        fireModelChangedEvent(OUTPUT_ADDED, new Integer(m_nOutputs));
    }

    public void deleteOutput()
    {
        if (m_nOutputs > 0)
        {
            m_nOutputs--;
            fireModelChangedEvent(OUTPUT_REMOVED, new Integer(m_nOutputs));
        }
        else if (!m_lTargets.isEmpty())
        {
            // Same order as for inputs: the target's removal event and hooks run before this
            // event.
            removeDataTarget((IDataObject)m_lTargets.get(m_lTargets.size() - 1));
            fireModelChangedEvent(OUTPUT_REMOVED, new Integer(0));
        }
    }

    /** Adds a new work table (named after the step) as target. */
    public IWorkTable addNewWorkTable()
    {
        IWorkTable table = getModel().getObjectFactory().createNewWorkTable(getID());
        // Named after the step: a step called Load gives a table named Load output.
        table.setName(getName() + " output");
        // The new table fills an empty output place when there is one, so the place is not counted
        // twice once the table is a target.
        if (m_nOutputs > 0)
            m_nOutputs--;
        addDataTarget(table);
        return table;
    }

    // ------------------------------------------------------------------
    // mappings
    // ------------------------------------------------------------------

    public IMapping[] getMappings()
    {
        return selectMappings(false);
    }

    /** The mappings with a role (code, statements...). */
    public IMapping[] getSpecialMappings()
    {
        return selectMappings(true);
    }

    /** The mappings with a role (bSpecial) or those without one. */
    private IMapping[] selectMappings(boolean bSpecial)
    {
        List l = new ArrayList();
        for (Iterator it = m_lMappings.iterator(); it.hasNext();)
        {
            IMapping m = (IMapping)it.next();
            // A mapping is special when its type is non-null and non-empty; a null or empty type
            // puts it in the ordinary list.
            if ((m.getType() != null && m.getType().length() > 0) == bSpecial)
                l.add(m);
        }
        return (IMapping[])l.toArray(new IMapping[l.size()]);
    }

    public void addMapping(IMapping mapping)
    {
        // Null and duplicates are ignored.
        if (mapping == null || m_lMappings.contains(mapping))
            return;
        m_lMappings.add(mapping);
        // A mapping added again, as after undoing its removal, is taken off the deleted objects
        // that removeMapping put it on.
        removeFromDeletedObjects(mapping);
        if (isUndoSupported())
            undoableEditHappened(new ListUndoable(m_lMappings, mapping, m_lMappings.size() - 1, true, MAPPING_ADDED, MAPPING_REMOVED));
        fireModelChangedEvent(MAPPING_ADDED, mapping);
    }

    public void removeMapping(IMapping mapping)
    {
        int iIndex = m_lMappings.indexOf(mapping);
        if (iIndex < 0)
            return;
        m_lMappings.remove(iIndex);
        // Kept among the deleted objects, the counterpart of removeFromDeletedObjects in
        // addMapping.
        addToDeletedObjects(mapping);
        if (isUndoSupported())
            undoableEditHappened(new ListUndoable(m_lMappings, mapping, iIndex, false, MAPPING_ADDED, MAPPING_REMOVED));
        fireModelChangedEvent(MAPPING_REMOVED, mapping);
    }

    private void removeMappingsOf(IDataObject table)
    {
        // Only tables have columns; other data objects leave all mappings in place.
        if (!(table instanceof ITable))
            return;
        List lColumns = Arrays.asList(((ITable)table).getColumns());
        // Only ordinary mappings are checked; special ones are never removed here.
        IMapping[] aMappings = getMappings();
        for (int i = 0; i < aMappings.length; i++)
        {
            IColumn[] aTargets = aMappings[i].getTargets();
            IColumn[] aSources = aMappings[i].getSources();
            boolean bUses = false;
            // A mapping is dropped whole as soon as any of its target or source columns belongs to
            // the table, even when it also uses columns of other tables.
            for (int j = 0; j < aTargets.length && !bUses; j++)
                bUses = lColumns.contains(aTargets[j]);
            for (int j = 0; j < aSources.length && !bUses; j++)
                bUses = lColumns.contains(aSources[j]);
            if (bUses)
                removeMapping(aMappings[i]);
        }
    }

    /**
     * One-to-one mappings from each target column without a mapping to the source column of the
     * same name (case-insensitive), searched in the sources in order.
     */
    public void mapColumns()
    {
        // Steps left out of mapping get no automatic mappings.
        if (!isIncludedInMapping())
            return;
        ITable[] aSources = getSourceTables();
        ITable[] aTargets = getTargetTables();
        // All mappings made here form one compound undo edit, ended in finally even when a call
        // throws.
        getModel().startCompoundUndoable();
        try
        {
            for (int t = 0; t < aTargets.length; t++)
            {
                IColumn[] aTargetCols = aTargets[t].getColumns();
                for (int c = 0; c < aTargetCols.length; c++)
                {
                    // A target column that already has an ordinary mapping keeps it.
                    if (findMappingForTarget(aTargetCols[c]) != null)
                        continue;
                    // The first source table holding a matching name wins: with target columns ID
                    // and NAME and sources A(id) then B(name, id), ID maps to A's id and NAME to
                    // B's name.
                    IColumn source = findColumn(aSources, aTargetCols[c].getName());
                    if (source == null)
                        continue;
                    // Each mapping made here links exactly one source column to one target column.
                    IMapping mapping = getModel().getObjectFactory().createNewMapping(getID());
                    mapping.addSource(source);
                    mapping.addTarget(aTargetCols[c]);
                    addMapping(mapping);
                }
            }
        }
        finally
        {
            getModel().endCompoundUndoable();
        }
    }

    /** The ordinary mapping that writes the column, or null. */
    public IMapping findMappingForTarget(IColumn column)
    {
        IMapping[] aMappings = getMappings();
        for (int i = 0; i < aMappings.length; i++)
        {
            // The first ordinary mapping listing the column among its targets is answered; special
            // mappings are not searched.
            if (Arrays.asList(aMappings[i].getTargets()).contains(column))
                return aMappings[i];
        }
        return null;
    }

    private static IColumn findColumn(ITable[] aTables, String sName)
    {
        for (int t = 0; t < aTables.length; t++)
        {
            IColumn col = aTables[t].getColumnWithMatchingName(sName);
            if (col != null)
                return col;
        }
        return null;
    }

    public boolean isIncludedInMapping()
    {
        return m_bIncludedInMapping;
    }

    public void setIncludedInMapping(boolean bIncluded)
    {
        if (m_bIncludedInMapping == bIncluded)
            return;
        // The undo entry keeps the old value and is recorded before the field changes;
        // FlagUndoable sets values back through this same setter.
        if (isUndoSupported())
            undoableEditHappened(new FlagUndoable(INCLUDE_IN_MAPPING_CHANGED, m_bIncludedInMapping));
        m_bIncludedInMapping = bIncluded;
        fireModelChangedEvent(INCLUDE_IN_MAPPING_CHANGED, Boolean.valueOf(bIncluded));
    }

    public boolean isIncludedInPropagation()
    {
        return m_bIncludedInPropagation;
    }

    public void setIncludedInPropagation(boolean bIncluded)
    {
        if (m_bIncludedInPropagation == bIncluded)
            return;
        if (isUndoSupported())
            undoableEditHappened(new FlagUndoable(INCLUDE_IN_PROPAGATION_CHANGED, m_bIncludedInPropagation));
        m_bIncludedInPropagation = bIncluded;
        fireModelChangedEvent(INCLUDE_IN_PROPAGATION_CHANGED, Boolean.valueOf(bIncluded));
    }

    // ------------------------------------------------------------------
    // settings
    // ------------------------------------------------------------------

    public IJob getJob()
    {
        return m_job;
    }

    public void setJob(IJob job)
    {
        m_job = job;
    }

    public IServer getExecutionServer()
    {
        return m_executionServer;
    }

    public void setExecutionServer(IServer server)
    {
        // A change fires an event but records no undo entry.
        if (m_executionServer == server)
            return;
        m_executionServer = server;
        fireModelChangedEvent(EXECUTION_SERVER_CHANGED, server);
    }

    public boolean isCodeGenerationEnabled()
    {
        return m_bCodeGenerationEnabled;
    }

    public void setCodeGenerationEnabled(boolean bEnabled)
    {
        if (m_bCodeGenerationEnabled == bEnabled)
            return;
        if (isUndoSupported())
            undoableEditHappened(new FlagUndoable(CODE_GENERATION_CHANGED, m_bCodeGenerationEnabled));
        m_bCodeGenerationEnabled = bEnabled;
        fireModelChangedEvent(CODE_GENERATION_CHANGED, Boolean.valueOf(bEnabled));
    }

    public boolean isGenerateDISHeaderAndFooters()
    {
        return m_bGenerateHeaderAndFooters;
    }

    public void setGenerateDISHeaderAndFooters(boolean bGenerate)
    {
        m_bGenerateHeaderAndFooters = bGenerate;
    }

    public boolean isCheckpointEnabled()
    {
        return m_bCheckpoint;
    }

    public void setCheckpointEnabled(boolean bEnabled)
    {
        if (m_bCheckpoint == bEnabled)
            return;
        if (isUndoSupported())
            undoableEditHappened(new FlagUndoable(CHECKPOINT_CHANGED, m_bCheckpoint));
        m_bCheckpoint = bEnabled;
        fireModelChangedEvent(CHECKPOINT_CHANGED, Boolean.valueOf(bEnabled));
    }

    public boolean isCollectingDiagnostics()
    {
        return m_bCollectDiagnostics;
    }

    public void setCollectDiagnostics(boolean bCollect)
    {
        if (m_bCollectDiagnostics == bCollect)
            return;
        if (isUndoSupported())
            undoableEditHappened(new FlagUndoable(COLLECT_DIAGNOSTICS_CHANGED, m_bCollectDiagnostics));
        m_bCollectDiagnostics = bCollect;
        fireModelChangedEvent(COLLECT_DIAGNOSTICS_CHANGED, Boolean.valueOf(bCollect));
    }

    public boolean isGenerateIndexesOnTargetTables()
    {
        return m_bGenerateIndexes;
    }

    public void setGenerateIndexesOnTargetTables(boolean bGenerate)
    {
        if (m_bGenerateIndexes == bGenerate)
            return;
        // Unlike the other flag setters, this one records no undo entry.
        m_bGenerateIndexes = bGenerate;
        fireModelChangedEvent(GENERATE_INDEXES_CHANGED, Boolean.valueOf(bGenerate));
    }

    /** True when the select lists carry the columns' formats and informats. */
    public boolean isFormatGenerationEnabled()
    {
        // The base answers true for every step.
        return true;
    }

    public boolean isValidateAvailable()
    {
        return true;
    }

    // ------------------------------------------------------------------
    // user-written code
    // ------------------------------------------------------------------

    public boolean isUsingUserWrittenCode()
    {
        // Both the flag and the container are needed; saveToOMR saves this combined value as
        // UserWrittenCode.
        return m_bUseUserWrittenCode && m_userWrittenCode != null;
    }

    public void setUseUserWrittenCode(boolean bUse)
    {
        if (m_bUseUserWrittenCode == bUse)
            return;
        m_bUseUserWrittenCode = bUse;
        // Turning the flag on makes the container once; turning it off keeps the container and its
        // text.
        if (bUse && m_userWrittenCode == null)
            m_userWrittenCode = getModel().getObjectFactory().createUserWrittenHelper(this);
        fireModelChangedEvent(USER_WRITTEN_CHANGED, Boolean.valueOf(bUse));
    }

    public IUserWrittenCodeContainer getUserWrittenCode()
    {
        return m_userWrittenCode;
    }

    public void setUserWrittenCode(ICodeSource codeSource) throws com.ralnoro.etl.models.ServerException
    {
        // Makes the container when missing, then replaces its text; a null source stores empty
        // text and switches user code off, any other source switches it on.
        if (m_userWrittenCode == null)
            m_userWrittenCode = getModel().getObjectFactory().createUserWrittenHelper(this);
        m_userWrittenCode.setUserWrittenCode(codeSource == null ? "" : codeSource.getCode());
        m_bUseUserWrittenCode = codeSource != null;
        // Fired on every call, even when nothing changed, with the code source as the value.
        fireModelChangedEvent(USER_WRITTEN_CHANGED, codeSource);
    }

    // ------------------------------------------------------------------
    // options
    // ------------------------------------------------------------------

    /** The step's options, made on first use by {@link #createOptionModel()} (see getPromptModel). */
    public IPromptModel getOptionModel() throws java.io.FileNotFoundException, java.io.IOException,
        javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException,
        com.ralnoro.storage.exception.ServerConnectionException, com.ralnoro.services.ServiceException,
        com.ralnoro.metadata.remote.MdException
    {
        return getPromptModel();
    }

    /**
     * The step's option model (the one {@link #getOptionModel()} answers), made on first use; a
     * failure to make it is logged and answers null.
     */
    public IPromptModel getPromptModel()
    {
        if (m_optionModel == null)
        {
            try
            {
                // Made on the first call; when createOptionModel throws, the failure is logged,
                // null is answered and the field stays null so the next call tries again.
                m_optionModel = createOptionModel();
            }
            catch (Exception e)
            {
                ModelLogger.getDefaultLogger().error("Cannot create the options of " + getName(), e);
            }
        }
        return m_optionModel;
    }

    /** Makes the step's option model; subclasses give theirs. */
    protected IPromptModel createOptionModel() throws Exception
    {
        return new BaseDataTransformPromptModel(getModel(), this);
    }

    public ITransformTableOptions getTableOptionObject(IPhysicalTable table, boolean bCreate)
    {
        // A null table gives null.
        if (table == null)
            return null;
        // Looked up by table id, so two table objects with the same id share one options object; a
        // missing entry is made and stored on this call.
        ITransformTableOptions options = (ITransformTableOptions)m_mapTableOptions.get(table.getID());
        if (options == null)
        {
            options = new TransformTableOptions(this, table);
            m_mapTableOptions.put(table.getID(), options);
        }
        return options;
    }

    // ------------------------------------------------------------------
    // completeness
    // ------------------------------------------------------------------

    protected boolean doesNoMappingsMeanIncomplete()
    {
        // Completeness defaults: no mappings is accepted, while no sources or no targets makes the
        // step incomplete; subclasses override these.
        return false;
    }

    protected boolean doesNoSourcesMeanIncomplete()
    {
        return true;
    }

    protected boolean doesNoTargetsMeanIncomplete()
    {
        return true;
    }

    public List getReasonsIncomplete()
    {
        // Starts from the base class's reasons and adds the step's own.
        List lReasons = super.getReasonsIncomplete();
        // A step using user-written code skips all table and mapping checks.
        if (!isUsingUserWrittenCode())
        {
            // A step named Load with sources but no targets gets only the reason Load: no target,
            // since the last check needs the tables to be there.
            if (doesNoSourcesMeanIncomplete() && m_lSources.isEmpty())
                lReasons.add(getName() + ": no source");
            if (doesNoTargetsMeanIncomplete() && m_lTargets.isEmpty())
                lReasons.add(getName() + ": no target");
            if (doesNoMappingsMeanIncomplete() && getMappings().length == 0)
                lReasons.add(getName() + ": no mapping");
            // This reason comes only when the needed tables exist yet isSourceTargetTablesComplete
            // says no; the base version answers the same as hasNeededTables, so only a subclass
            // override can add it.
            if (hasNeededTables() && !isSourceTargetTablesComplete())
                lReasons.add(getName() + ": its sources or targets do not suit it");
        }
        return lReasons;
    }

    /**
     * True when the sources and targets the transform needs are there (the no-source and
     * no-target checks above); a subclass adds its own conditions on them.
     */
    protected boolean isSourceTargetTablesComplete()
    {
        return hasNeededTables();
    }

    private boolean hasNeededTables()
    {
        // False when a source is required and none is held, or a target is required and none is
        // held.
        return !(doesNoSourcesMeanIncomplete() && m_lSources.isEmpty())
            && !(doesNoTargetsMeanIncomplete() && m_lTargets.isEmpty());
    }

    // ------------------------------------------------------------------
    // condition actions, parameters, pre- and post-process code
    // ------------------------------------------------------------------

    public static final String CONDITION_WARNINGS = "Warnings";
    public static final String CONDITION_ERRORS = "Errors";
    public static final String ACTION_CONTINUE = "Continue";
    public static final String ACTION_ABORT = "Abort";

    /** The action of a condition ("Warnings", "Errors"): "Continue" unless set to "Abort". */
    public String getConditionAction(String sCondition)
    {
        // Missing conditions answer Continue, so only an explicit Abort changes the generated
        // code.
        String s = (String)m_mapConditionActions.get(sCondition);
        return s != null ? s : ACTION_CONTINUE;
    }

    public Map getConditionActions()
    {
        // A copy, so changing it does not change the step.
        return new java.util.LinkedHashMap(m_mapConditionActions);
    }

    public void setConditionActions(Map mapActions)
    {
        // Replaces the whole map with an ordered copy; null clears it. The event carries the
        // caller's map, which may be null.
        m_mapConditionActions = new java.util.LinkedHashMap(mapActions == null ? new HashMap() : mapActions);
        fireModelChangedEvent("ITransform:ConditionActionsChanged", mapActions);
    }

    public Map getParameters()
    {
        return new java.util.LinkedHashMap(m_mapParameters);
    }

    public void setParameters(Map mapParameters)
    {
        m_mapParameters = new java.util.LinkedHashMap(mapParameters == null ? new HashMap() : mapParameters);
        fireModelChangedEvent("ITransform:ParametersChanged", mapParameters);
    }

    public String getPreProcessCode()
    {
        return m_sPreProcessCode;
    }

    public void setPreProcessCode(String sCode)
    {
        // Null is stored as empty text; the event still carries the value as given.
        m_sPreProcessCode = sCode == null ? "" : sCode;
        fireModelChangedEvent("ITransform:PreProcessCodeChanged", sCode);
    }

    public String getPostProcessCode()
    {
        return m_sPostProcessCode;
    }

    public void setPostProcessCode(String sCode)
    {
        m_sPostProcessCode = sCode == null ? "" : sCode;
        fireModelChangedEvent("ITransform:PostProcessCodeChanged", sCode);
    }

    /**
     * Reads the condition action templates of the repository (PropertySets with the set role
     * "ConditionActionSet": condition name to action) as the step's condition actions, for the
     * conditions the step has no action for.
     */
    public void loadConditionActionSetTemplatesFromOMR() throws MdException, RemoteException
    {
        // A separate adapter is made just for this read and disposed in finally, even when the
        // read throws.
        OMRAdapter omr = new OMRAdapter(getModel(), new com.ralnoro.metadata.remote.MdFactoryImpl(), "ConditionActionSets");
        try
        {
            List lSets = omr.getOMRObjectsOfType("PropertySet");
            for (Iterator it = lSets.iterator(); it.hasNext();)
            {
                com.ralnoro.metadata.remote.PropertySet set = (com.ralnoro.metadata.remote.PropertySet)it.next();
                // Property sets with any other set role are skipped.
                if (!"ConditionActionSet".equals(set.getSetRole()))
                    continue;
                Map values = omr.getPropertyValues(set);
                for (Iterator itV = values.entrySet().iterator(); itV.hasNext();)
                {
                    Map.Entry e = (Map.Entry)itV.next();
                    // Actions already on the step are kept; among the templates, the first set
                    // read that names a condition wins.
                    if (!m_mapConditionActions.containsKey(e.getKey()))
                        m_mapConditionActions.put(e.getKey(), e.getValue());
                }
            }
        }
        finally
        {
            omr.dispose();
        }
    }

    /** Checks the step's return code after it ran and does the actions of the conditions met. */
    public void genCodeConditionCheck(ICodeSegment codeSegment)
    {
        // Set so that getCompleteCode, which clears it before the body, does not write the check a
        // second time when the body called this.
        m_bConditionCheckWritten = true;
        // Errors are tested for a return code above 4, warnings for exactly 4: code 8 takes the
        // first block, 4 the second, 0 neither. Each block prints its message and aborts only when
        // its condition's action is Abort.
        genCondition(codeSegment, "&syscc gt 4", CONDITION_ERRORS, "ERROR: Step " + getName() + " ended with errors (return code &syscc).");
        genCondition(codeSegment, "&syscc eq 4", CONDITION_WARNINGS, "WARNING: Step " + getName() + " ended with warnings.");
    }

    private void genCondition(ICodeSegment seg, String sTest, String sCondition, String sMessage)
    {
        // Writes an indented %if block: the %put line, %abort when the action is Abort, then %end.
        seg.addSourceCode("%if (" + sTest + ") %then %do;").newLine().indent();
        seg.addSourceCode("%put " + sMessage + ";").newLine();
        if (ACTION_ABORT.equals(getConditionAction(sCondition)))
            seg.addSourceCode("%abort;").newLine();
        // unIndent comes before %end so it lines up with its %if; two line ends leave a blank line
        // after the block.
        seg.unIndent().addSourceCode("%end;").newLine(2);
    }

    /** The step's parameters as %LET statements, then its pre-process code. */
    protected void genPreProcessCode(ICodeSegment seg)
    {
        // One %let per parameter in map order; a null value gives an empty assignment, so
        // parameters A=1 and B=null give %let A = 1; and %let B = ;.
        for (Iterator it = m_mapParameters.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            seg.addSourceCode("%let " + e.getKey() + " = " + (e.getValue() == null ? "" : e.getValue()) + ";").newLine();
        }
        // A blank line follows the %let lines, only when there were any.
        if (!m_mapParameters.isEmpty())
            seg.newLine();
        // Whitespace-only code writes nothing; otherwise the trimmed text and two line ends are
        // written.
        if (m_sPreProcessCode.trim().length() > 0)
            seg.addSourceCode(m_sPreProcessCode.trim()).newLine(2);
    }

    protected void genPostProcessCode(ICodeSegment seg)
    {
        // Same rule as the pre-process code: only non-blank text, trimmed, then a blank line.
        if (m_sPostProcessCode.trim().length() > 0)
            seg.addSourceCode(m_sPostProcessCode.trim()).newLine(2);
    }

    // ------------------------------------------------------------------
    // replacing tables
    // ------------------------------------------------------------------

    /** Hook before a target table is replaced. */
    protected void preReplaceTargetTable(ITable oldTable, ITable newTable, Map columnsMap)
    {
    }

    /** Hook before a source table is replaced. */
    protected void preReplaceSourceTable(ITable oldTable, ITable newTable, Map columnsMap)
    {
    }

    /**
     * Reads the new table instead of the old one, at the same place; mappings use the new
     * table's columns (columnsMap: old column to new column, or else by name).
     */
    public void replaceSourceTable(ITable oldTable, ITable newTable, Map columnsMap)
    {
        // Nothing happens when the old table is not a source or the new one is null.
        int i = m_lSources.indexOf(oldTable);
        if (i < 0 || newTable == null)
            return;
        // Hook, mapping rewrite and list change form one compound undo edit, closed in finally.
        startCompoundUndoable();
        try
        {
            preReplaceSourceTable(oldTable, newTable, columnsMap);
            // The mappings are switched to the new table's columns before the list slot changes.
            replaceColumnsInMappings(oldTable, newTable, columnsMap, true);
            // The slot keeps its position, so the order of the sources does not change.
            m_lSources.set(i, newTable);
            // A removal event then an added event, as if the table were taken out and put in; only
            // the post-add hook is called.
            fireModelChangedEvent(DATA_SOURCE_REMOVED, oldTable);
            fireModelChangedEvent(DATA_SOURCE_ADDED, newTable);
            postAddDataSource(newTable);
        }
        finally
        {
            endCompoundUndoable();
        }
    }

    public void replaceTargetTable(ITable oldTable, ITable newTable, Map columnsMap)
    {
        int i = m_lTargets.indexOf(oldTable);
        if (i < 0 || newTable == null)
            return;
        startCompoundUndoable();
        try
        {
            preReplaceTargetTable(oldTable, newTable, columnsMap);
            // Same steps as for a source table, applied to the target columns of the mappings.
            replaceColumnsInMappings(oldTable, newTable, columnsMap, false);
            m_lTargets.set(i, newTable);
            fireModelChangedEvent(DATA_TARGET_REMOVED, oldTable);
            fireModelChangedEvent(DATA_TARGET_ADDED, newTable);
            postAddDataTarget(newTable);
        }
        finally
        {
            endCompoundUndoable();
        }
    }

    private void replaceColumnsInMappings(ITable oldTable, ITable newTable, Map columnsMap, boolean bSources)
    {
        IMapping[] a = getMappings();
        for (int m = 0; m < a.length; m++)
        {
            IColumn[] aCols = bSources ? a[m].getSources() : a[m].getTargets();
            for (int c = 0; c < aCols.length; c++)
            {
                // Compared by identity: only columns whose table is the old table object are
                // touched.
                if (aCols[c].getTable() != oldTable)
                    continue;
                // The caller's map is tried first, then a column of the same name in the new
                // table.
                IColumn replacement = columnsMap != null ? (IColumn)columnsMap.get(aCols[c]) : null;
                if (replacement == null)
                    replacement = newTable.getColumnWithMatchingName(aCols[c].getName());
                // The old column is always removed; when no replacement was found the mapping is
                // left without that column.
                if (bSources)
                {
                    a[m].removeSource(aCols[c]);
                    if (replacement != null)
                        a[m].addSource(replacement);
                }
                else
                {
                    a[m].removeTarget(aCols[c]);
                    if (replacement != null)
                        a[m].addTarget(replacement);
                }
            }
        }
    }

    /** The default of the direct-execution option of the step's options. */
    protected String getDefaultDBIDirectExecValue()
    {
        // Empty in the base; subclasses give their own default.
        return "";
    }

    /** What a new step gets: its empty inputs and outputs. */
    public void addDefaultSettings() throws MdException, RemoteException
    {
    }

    // ------------------------------------------------------------------
    // code generation
    // ------------------------------------------------------------------

    /**
     * The step's own code. The base writes the comment that opens the step (name, sources,
     * targets); subclasses call it first and then write their statements.
     */
    public ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean validate) throws CodegenException,
        MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // The base answers the segment unchanged; appendBody calls this after the completeness
        // check, with validate false.
        return codeSegment;
    }

    public ICodeSegment getGeneratedCodeHeader(ICodeSegment codeSegment, IServer defaultServer,
        boolean allowContainerBlocks, boolean insertJobBlock) throws CodegenException, MdException, RemoteException,
        BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // With header and footers off nothing is written here, not even the %let lines below.
        if (!isGenerateDISHeaderAndFooters())
            return codeSegment;
        StringBuffer sb = new StringBuffer();
        // Labels are padded to 17 characters so values line up; a step Load of display type
        // Extract gives Step: then twelve spaces and Load, and Transform: then seven spaces and
        // Extract.
        sb.append("Step:            ").append(getName()).append('\n');
        // Without a display type the default name is shown instead.
        sb.append("Transform:       ").append(getDisplayType() != null ? getDisplayType() : getDefaultName()).append('\n');
        if (getDescription() != null && getDescription().length() > 0)
            sb.append("Description:     ").append(getDescription()).append('\n');
        appendTableList(sb, "Source Tables:   ", getDataSources());
        appendTableList(sb, "Target Tables:   ", getDataTargets());
        // trim drops the last line end, so the section comment ends on its last value.
        codeSegment.addSectionComment(sb.toString().trim());
        if (isCollectingDiagnostics())
        {
            // With diagnostics on, the mprint and symbolgen options are set here; the footer sets
            // them off again.
            codeSegment.addSourceCode("options mprint symbolgen;").newLine(2);
        }
        // Every step's code sets transformID to the step id and resets trans_rc to 0 before the
        // body runs.
        codeSegment.addSourceCode("%let transformID = %quote(" + getID() + ");").newLine();
        codeSegment.addSourceCode("%let trans_rc = 0;").newLine(2);
        return codeSegment;
    }

    private static void appendTableList(StringBuffer sb, String sLabel, IDataObject[] aObjects)
    {
        for (int i = 0; i < aObjects.length; i++)
        {
            // The label goes on the first line only; further names get 17 spaces so they line up
            // under the first name. An empty list writes nothing, not even the label.
            sb.append(i == 0 ? sLabel : "                 ");
            String sName = aObjects[i].getName();
            // Physical tables show their full name, then a dash, then the plain name.
            if (aObjects[i] instanceof IPhysicalTable)
                sName = ((IPhysicalTable)aObjects[i]).getFullName() + " - " + sName;
            sb.append(sName).append('\n');
        }
    }

    public ICodeSegment getGeneratedCodeFooter(ICodeSegment codeSegment, IServer defaultServer,
        boolean allowContainerBlocks, boolean insertJobBlock) throws CodegenException, MdException, RemoteException,
        BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        if (!isGenerateDISHeaderAndFooters())
            return codeSegment;
        // Undoes the options the header set; runs only when diagnostics are on, as in the header.
        if (isCollectingDiagnostics())
            codeSegment.addSourceCode("options nomprint nosymbolgen;").newLine();
        // A comment line marks the step's end, followed by a blank line.
        codeSegment.addCommentLine("Step end " + getName());
        codeSegment.newLine();
        return codeSegment;
    }

    private void appendBody(ICodeSegment segment) throws CodegenException, RemoteException, MdException,
        BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // User-written code is written as is, with no completeness check.
        if (isUsingUserWrittenCode())
        {
            segment.addSourceCode(m_userWrittenCode.getCode()).newLine();
        }
        else
        {
            // Generated code needs a complete step: any reason stops generation with a
            // CodegenException that lists them all.
            List lReasons = getReasonsIncomplete();
            if (!lReasons.isEmpty())
                throw new CodegenException(getName() + " is incomplete: " + lReasons);
            getGeneratedCode(segment, false);
        }
    }

    public ICodeSegment getCompleteCode(ICodeGenerationEnvironment environment) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // The environment makes the segment for this step; the rest is done by the segment
        // overload.
        return getCompleteCode(environment.createCodeSegment(this));
    }

    /**
     * Header, the step's code, the status check (unless the step's code wrote it) and footer;
     * nothing when code generation is off for the step.
     */
    public ICodeSegment getCompleteCode(ICodeSegment codeSegment) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // A disabled step writes nothing at all, not even a header or status check.
        if (!isCodeGenerationEnabled())
            return codeSegment;
        // The segment's current server is passed to the header and the footer.
        IServer server = codeSegment.getCurrentServer();
        getGeneratedCodeHeader(codeSegment, server, true, false);
        genPreProcessCode(codeSegment);
        // Cleared right before the body, so only a genCodeConditionCheck call made while writing
        // this body counts.
        m_bConditionCheckWritten = false;
        appendBody(codeSegment);
        genPostProcessCode(codeSegment);
        // When the body did not write it, the status check comes after the post-process code, just
        // before the footer.
        if (!m_bConditionCheckWritten)
            genCodeConditionCheck(codeSegment);
        getGeneratedCodeFooter(codeSegment, server, true, false);
        return codeSegment;
    }

    /** Deletes the table when it exists, by the statements of its DBMS type. */
    public void genTableDelete(ICodeSegment codeSegment, IPhysicalTable table) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // The table's DBMS type writes the statements, so the output depends on that type.
        table.getDBMSType().genTableDelete(codeSegment, table);
    }

    // ------------------------------------------------------------------
    // repository
    // ------------------------------------------------------------------

    /** The classifier map of the step (made when missing) that holds sources, targets and mappings. */
    protected ClassifierMap getClassifierMapObject(OMRAdapter omr) throws MdException, RemoteException
    {
        // Only the first transformation of the step is used; it is reused when present.
        TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
        AssociationList lTransformations = mdoStep.getTransformations();
        if (!lTransformations.isEmpty())
            return (ClassifierMap)lTransformations.get(0);
        // A new map is named after the step, given the transform role and linked to the step.
        ClassifierMap mdoCM = (ClassifierMap)omr.createOMRObject(getName(), "ClassifierMap", mdoStep);
        mdoCM.setTransformRole(getTransformRole());
        lTransformations.add(mdoCM);
        return mdoCM;
    }

    /** The model of a mapping read from the repository. */
    protected IMapping createMapping(OMRAdapter omr, FeatureMap mdoFM) throws MdException, RemoteException
    {
        // Whatever object the adapter answers for the feature map is cast to a mapping.
        return (IMapping)omr.acquireObject(mdoFM);
    }

    /** Loads the mappings of the classifier map; subclasses pick their special ones out. */
    protected void loadMappingsFromOMR(OMRAdapter omr, ClassifierMap mdoCM) throws MdException, RemoteException
    {
        AssociationList lFMs = mdoCM.getFeatureMaps();
        for (int i = 0; i < lFMs.size(); i++)
        {
            IMapping mapping = createMapping(omr, (FeatureMap)lFMs.get(i));
            // Null answers are skipped; dead mappings go among the deleted objects instead of the
            // list. addMapping still fires events, but for a BaseModel loadFromOMR has undo off,
            // so no undo entries are recorded.
            if (mapping == null)
                continue;
            if (mapping.isDead())
                addToDeletedObjects(mapping);
            else
                addMapping(mapping);
        }
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // Undo is switched off only when the model is a BaseModel, and switched back on in
        // finally.
        boolean bUndo = getModel() instanceof com.ralnoro.etl.models.impl.BaseModel;
        if (bUndo)
            ((com.ralnoro.etl.models.impl.BaseModel)getModel()).setUndoSupported(false);
        try
        {
            super.loadFromOMR(omr);
            TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
            AssociationList lTransformations = mdoStep.getTransformations();
            // The lists are cleared first, so a second load replaces their content instead of
            // adding to it.
            m_lSources.clear();
            m_lTargets.clear();
            m_lMappings.clear();
            // A step with no classifier map loads with no sources, targets or mappings.
            if (!lTransformations.isEmpty())
            {
                ClassifierMap mdoCM = (ClassifierMap)lTransformations.get(0);
                loadDataObjects(omr, mdoCM.getClassifierSources(), m_lSources);
                loadDataObjects(omr, mdoCM.getClassifierTargets(), m_lTargets);
                loadMappingsFromOMR(omr, mdoCM);
            }
            // The last argument of each read matches the field's initial value above.
            m_bCodeGenerationEnabled = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "CodeGenerationEnabled", true);
            m_bCheckpoint = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "Checkpoint", false);
            m_bCollectDiagnostics = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "CollectDiagnostics", false);
            m_bIncludedInMapping = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "IncludeInMapping", true);
            m_bIncludedInPropagation = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "IncludeInPropagation", true);
            m_bGenerateIndexes = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "GenerateIndexes", true);
            m_bUseUserWrittenCode = loadBooleanOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "UserWrittenCode", false);
            m_nInputs = loadIntOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "EmptyInputs", 0);
            m_nOutputs = loadIntOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "EmptyOutputs", 0);
            // A fresh container is made and loaded each time the flag is set; when the flag is
            // off, any container already held is left as it is.
            if (m_bUseUserWrittenCode)
            {
                m_userWrittenCode = getModel().getObjectFactory().createUserWrittenHelper(this);
                m_userWrittenCode.loadFromOMR(omr);
            }
            m_sPreProcessCode = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "PreProcessCode", "");
            m_sPostProcessCode = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "PostProcessCode", "");
            // Parameters and condition actions are read whole into ordered maps, replacing what
            // the step held.
            m_mapParameters = new java.util.LinkedHashMap(omr.getPropertyValues(omr.findPropertySet(mdoStep, "STEP_PARAMETERS")));
            m_mapConditionActions = new java.util.LinkedHashMap(omr.getPropertyValues(omr.findPropertySet(mdoStep, "CONDITION_ACTIONS")));
            // An empty id means no server; an id that does not resolve to a server leaves the
            // field as it was.
            String sServerID = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "ExecutionServer", "");
            if (sServerID.length() > 0)
            {
                IPersistableObject server = omr.acquireObject(sServerID);
                if (server instanceof IServer)
                    m_executionServer = (IServer)server;
            }
            // Must follow the source and target loads above, since it reads the options of those
            // tables.
            loadTableOptionsFromOMR(omr);
            m_mapSavedOptions = omr.getPropertyValues(omr.findPropertySet(mdoStep, OPTIONS_PROPERTYSET_NAME));
            // An option model made earlier takes up the newly read values.
            if (m_optionModel != null)
                m_optionModel.updateModelValues();
        }
        finally
        {
            if (bUndo)
                ((com.ralnoro.etl.models.impl.BaseModel)getModel()).setUndoSupported(true);
        }
        // Reached only when loading succeeded; on a failure the changed state is left as it was,
        // while undo is still switched back on.
        setChanged(false);
    }

    /** Adds the tables (data objects) of the association to the list. */
    private static void loadDataObjects(OMRAdapter omr, AssociationList lAssociation, List lInto)
        throws MdException, RemoteException
    {
        for (int i = 0; i < lAssociation.size(); i++)
        {
            // Objects that are not data objects are skipped.
            IPersistableObject obj = omr.acquireObject((Root)lAssociation.get(i));
            if (obj instanceof IDataObject)
                lInto.add(obj);
        }
    }

    /** The option values read from the repository (applied when the option model is made). */
    public Map getSavedOptionValues()
    {
        // The map itself, not a copy.
        return m_mapSavedOptions;
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
        // The step's role in the repository is the transform class, which getType also answers.
        mdoStep.setTransformRole(getTransformClass());
        ClassifierMap mdoCM = getClassifierMapObject(omr);
        mdoCM.setName(getName());

        // Sources and targets go to the classifier map's association lists.
        saveAssociation(omr, mdoCM.getClassifierSources(), m_lSources);
        saveAssociation(omr, mdoCM.getClassifierTargets(), m_lTargets);
        AssociationList lFMs = mdoCM.getFeatureMaps();
        for (Iterator it = m_lMappings.iterator(); it.hasNext();)
        {
            IMapping mapping = (IMapping)it.next();
            // Only new or changed mappings are saved; each is then linked to the map unless it is
            // already there.
            if (mapping.isNew() || mapping.isChanged())
                mapping.saveToOMR(omr);
            Root mdoFM = omr.acquireOMRObject(mapping);
            if (!lFMs.contains(mdoFM))
                lFMs.add(mdoFM);
        }

        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "CodeGenerationEnabled", m_bCodeGenerationEnabled);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "Checkpoint", m_bCheckpoint);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "CollectDiagnostics", m_bCollectDiagnostics);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "IncludeInMapping", m_bIncludedInMapping);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "IncludeInPropagation", m_bIncludedInPropagation);
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "GenerateIndexes", m_bGenerateIndexes);
        // Saves the combined value, so a flag without a container is saved as off.
        saveBooleanOptionToOMR(omr, STEP_PROPERTYSET_NAME, "UserWrittenCode", isUsingUserWrittenCode());
        saveIntOptionToOMR(omr, STEP_PROPERTYSET_NAME, "EmptyInputs", m_nInputs);
        saveIntOptionToOMR(omr, STEP_PROPERTYSET_NAME, "EmptyOutputs", m_nOutputs);
        if (m_userWrittenCode != null)
        {
            // The container is given the step's id and type before saving, so its text object
            // carries them.
            m_userWrittenCode.setContainerId(getID());
            m_userWrittenCode.setContainerOMRType(getOMRType());
            m_userWrittenCode.saveToOMR(omr);
        }
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "PreProcessCode", m_sPreProcessCode);
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "PostProcessCode", m_sPostProcessCode);
        saveValuesToOMR(omr, "STEP_PARAMETERS", m_mapParameters);
        saveValuesToOMR(omr, "CONDITION_ACTIONS", m_mapConditionActions);
        // An empty string is saved when there is no server, which loadFromOMR reads back as none.
        if (m_executionServer != null)
            saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "ExecutionServer", m_executionServer.getID());
        else
            saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "ExecutionServer", "");
        saveTableOptionsToOMR(omr);
        // When the option model was never made, the values read at load are written back
        // unchanged.
        saveValuesToOMR(omr, OPTIONS_PROPERTYSET_NAME, m_optionModel != null ? m_optionModel.getValues() : m_mapSavedOptions);
    }

    /** Saves each value of the map (name to value; null as "") as a property of the property set. */
    private void saveValuesToOMR(OMRAdapter omr, String sPropertySetName, Map values) throws MdException, RemoteException
    {
        // Keys must be strings; values become text through toString, null as empty.
        for (Iterator it = values.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            saveStringOptionToOMR(omr, sPropertySetName, (String)e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
        }
    }

    /** Table options are kept in one property set per table: TABLEOPTIONS:<table id>. */
    private void saveTableOptionsToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // One property set per entry of the options map: a table whose id is T1 saves into
        // TABLEOPTIONS:T1.
        for (Iterator it = m_mapTableOptions.values().iterator(); it.hasNext();)
        {
            TransformTableOptions options = (TransformTableOptions)it.next();
            saveValuesToOMR(omr, "TABLEOPTIONS:" + options.getTable().getID(), options.getOptionModel().getValues());
        }
    }

    private void loadTableOptionsFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // Options are rebuilt from scratch; only physical tables among the sources and targets are
        // read.
        m_mapTableOptions.clear();
        List lTables = new ArrayList(m_lSources);
        lTables.addAll(m_lTargets);
        Root mdoStep = omr.acquireOMRObject(this);
        for (Iterator it = lTables.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (!(o instanceof IPhysicalTable))
                continue;
            IPhysicalTable table = (IPhysicalTable)o;
            Map values = omr.getPropertyValues(omr.findPropertySet(mdoStep, "TABLEOPTIONS:" + table.getID()));
            // A table with no saved values gets no options object.
            if (values.isEmpty())
                continue;
            TransformTableOptions options = (TransformTableOptions)getTableOptionObject(table, true);
            for (Iterator itV = values.entrySet().iterator(); itV.hasNext();)
            {
                Map.Entry e = (Map.Entry)itV.next();
                // Each saved value is set on the table's option model under its property name.
                options.getOptionModel().setValue((String)e.getKey(), e.getValue());
            }
        }
    }

    public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // A step never saved has nothing to delete.
        if (isNew())
            return;
        // Mappings and the user code container are deleted before the step itself.
        for (Iterator it = m_lMappings.iterator(); it.hasNext();)
            ((IMapping)it.next()).deleteFromOMR(omr);
        if (m_userWrittenCode != null)
            m_userWrittenCode.deleteFromOMR(omr);
        super.deleteFromOMR(omr);
    }

    public void updateIDs(Map mapIDs)
    {
        super.updateIDs(mapIDs);
        // The id map is passed on to each mapping and to the user code container.
        for (Iterator it = m_lMappings.iterator(); it.hasNext();)
            ((IMapping)it.next()).updateIDs(mapIDs);
        if (m_userWrittenCode != null)
            m_userWrittenCode.updateIds(mapIDs);
    }

    public void dispose()
    {
        // The option model is disposed before the base class cleans up.
        if (m_optionModel != null)
            m_optionModel.dispose();
        super.dispose();
    }

    // ------------------------------------------------------------------
    // undo
    // ------------------------------------------------------------------

    /** Undo of adding an object to or removing it from one of the step's lists. */
    private class ListUndoable extends StateUndoable
    {
        /**
         * The list, object and index the edit concerns, and the events to fire when the object
         * goes back in or out.
         */
        private List m_list;
        private Object m_obj;
        private int m_iIndex;
        private String m_sAddEvent;
        private String m_sRemoveEvent;

        ListUndoable(List list, Object obj, int iIndex, boolean bAdded, String sAddEvent, String sRemoveEvent)
        {
            // State true means the object is in the list: an add goes from false to true, a
            // removal from true to false, so undo applies the first state and redo the second.
            super(Boolean.valueOf(!bAdded), Boolean.valueOf(bAdded));
            m_list = list;
            m_obj = obj;
            m_iIndex = iIndex;
            m_sAddEvent = sAddEvent;
            m_sRemoveEvent = sRemoveEvent;
        }

        protected void apply(Object state)
        {
            if (((Boolean)state).booleanValue())
            {
                // Putting back skips an object already there and clamps the index: index 3 in a
                // list now of size 2 inserts at 2.
                if (!m_list.contains(m_obj))
                    m_list.add(Math.min(m_iIndex, m_list.size()), m_obj);
                fireModelChangedEvent(m_sAddEvent, m_obj);
            }
            else
            {
                // Removes by object, not by index.
                m_list.remove(m_obj);
                fireModelChangedEvent(m_sRemoveEvent, m_obj);
            }
        }
    }

    /** Undo of a flag setting: the old value is set back, the new one again on redo. */
    private class FlagUndoable extends StateUndoable
    {
        private String m_sEvent;

        FlagUndoable(String sEvent, boolean bOld)
        {
            // The new value is the opposite of the old, which holds since the setters record an
            // entry only on a real change.
            super(Boolean.valueOf(bOld), Boolean.valueOf(!bOld));
            m_sEvent = sEvent;
        }

        protected void apply(Object state)
        {
            boolean b = ((Boolean)state).booleanValue();
            // The event is compared by reference with the constants, so it must be one of them; an
            // event matching none does nothing. Each setter fires its own change event.
            if (m_sEvent == INCLUDE_IN_MAPPING_CHANGED)
                setIncludedInMapping(b);
            else if (m_sEvent == INCLUDE_IN_PROPAGATION_CHANGED)
                setIncludedInPropagation(b);
            else if (m_sEvent == CODE_GENERATION_CHANGED)
                setCodeGenerationEnabled(b);
            else if (m_sEvent == CHECKPOINT_CHANGED)
                setCheckpointEnabled(b);
            else if (m_sEvent == COLLECT_DIAGNOSTICS_CHANGED)
                setCollectDiagnostics(b);
        }
    }
}
