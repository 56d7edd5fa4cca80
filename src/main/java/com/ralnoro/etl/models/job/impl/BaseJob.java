/*
 * Keeps a job's ordered list of steps and its settings, writes them to and reads them from the
 * repository, and produces the job's generated code. add and remove edit the step list, record
 * undo entries and fire change events; loadFromOMR rebuilds the list from the steps of the job's
 * first activity and reads the settings from one property set, and saveToOMR writes both back.
 * getCompleteCode writes a header, a body and a footer into one code segment. The body is either
 * the user-written code or each step's code in list order. The changed flag and ID remapping also
 * cover the steps.
 */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.StateUndoable;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A job: its steps in order (the steps of the job's first activity in the repository) and its
 * settings (a property set of the job). Its code is a header, each step's code in order, and a
 * footer.
 */
public class BaseJob extends AbstractPersistableObject implements IJob
{
    /**
     * Event names for the settings setters; each event carries the new value, a Boolean, or an
     * Integer for the direction.
     */
    public static final String COLLECT_DIAGNOSTICS_CHANGED = "IJob:CollectDiagnosticsChanged";
    public static final String COLLECT_STATISTICS_CHANGED = "IJob:CollectStatisticsChanged";
    public static final String COLLECT_TABLE_STATISTICS_CHANGED = "IJob:CollectTableStatisticsChanged";
    public static final String MAP_AUTOMATICALLY_CHANGED = "IJob:MapAutomaticallyChanged";
    public static final String PROPAGATE_AUTOMATICALLY_CHANGED = "IJob:PropagateAutomaticallyChanged";
    public static final String PROPAGATION_DIRECTION_CHANGED = "IJob:AutomaticPropagationDirectionChanged";
    public static final String TRANSFORM_ADDED = "IJob:TransformAdded";
    public static final String TRANSFORM_REMOVED = "IJob:TransformRemoved";

    /**
     * Name of the property set on the job that holds every saved setting.
     */
    private static final String PROPERTYSET_NAME = "JOB_SETTINGS";

    private List m_lTransforms = new ArrayList();
    /**
     * Names of stored steps that did not load as transforms, filled by loadFromOMR.
     */
    private List m_lInvalidSteps = new ArrayList();
    private IFolder m_folder;
    private IServer m_executionServer;
    /**
     * This flag, the header-and-footer flag, the execution server and the user-written code
     * settings are not touched by loadFromOMR or saveToOMR, so they keep their in-memory values.
     */
    private boolean m_bCodeGeneration = true;
    private boolean m_bHeaderAndFooters = true;
    private boolean m_bCollectDiagnostics;
    private boolean m_bCollectStatistics;
    private boolean m_bCollectTableStatistics;
    private boolean m_bMapAutomatically = true;
    private boolean m_bPropagateAutomatically = true;
    private int m_iPropagationDirection;
    private boolean m_bDisableCheckpoints;
    private Object m_tempLibrary;
    private Object m_stateLibrary;
    private IUserWrittenCodeContainer m_userWrittenCode;
    private boolean m_bUseUserWrittenCode;

    public BaseJob(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "Job";
    }

    public IJob getJob()
    {
        return this;
    }

    /**
     * A job has no owning job, so the argument is ignored.
     */
    public void setJob(IJob job)
    {
    }

    // ------------------------------------------------------------------
    // steps
    // ------------------------------------------------------------------

    public ITransform[] getTransforms()
    {
        // toArray returns a new array, so changing it does not change the step list.
        return (ITransform[])m_lTransforms.toArray(new ITransform[m_lTransforms.size()]);
    }

    public void addTransform(ITransform transform)
    {
        addTransform(m_lTransforms.size(), transform);
    }

    /**
     * Null and duplicate steps are ignored, so a step appears in the list at most once.
     */
    public void addTransform(int iIndex, ITransform transform)
    {
        if (transform == null || m_lTransforms.contains(transform))
            return;
        // Clamps the index into 0..size, so out-of-range values append or prepend. With two steps,
        // index 10 inserts at 2 and index -3 inserts at 0.
        m_lTransforms.add(Math.max(0, Math.min(iIndex, m_lTransforms.size())), transform);
        transform.setJob(this);
        // A step that was removed and is added again is no longer among the deleted objects.
        removeFromDeletedObjects(transform);
        if (isUndoSupported())
            undoableEditHappened(new TransformUndoable(transform, m_lTransforms.indexOf(transform), true));
        fireModelChangedEvent(TRANSFORM_ADDED, transform);
    }

    public void removeTransform(ITransform transform)
    {
        // The position is taken before removal so that undo can reinsert the step at its old
        // place. A step not in the list returns early and leaves no trace.
        int iIndex = m_lTransforms.indexOf(transform);
        if (!m_lTransforms.remove(transform))
            return;
        // Marks the removed step as deleted, the mirror of removeFromDeletedObjects in
        // addTransform.
        addToDeletedObjects(transform);
        if (isUndoSupported())
            undoableEditHappened(new TransformUndoable(transform, iIndex, false));
        fireModelChangedEvent(TRANSFORM_REMOVED, transform);
    }

    public List getInvalidTransformationStepsList()
    {
        // Returns the live list rather than a copy, so the next load clears it for every caller
        // that holds it.
        return m_lInvalidSteps;
    }

    public IFolder getFolder()
    {
        return m_folder;
    }

    // ------------------------------------------------------------------
    // settings
    // ------------------------------------------------------------------

    public boolean isCollectingDiagnostics()
    {
        return m_bCollectDiagnostics;
    }

    public void setCollectDiagnostics(boolean b)
    {
        // Setting the same value returns early, so no event fires for a no-op. The other settings
        // setters with events follow the same pattern.
        if (b == m_bCollectDiagnostics)
            return;
        m_bCollectDiagnostics = b;
        fireModelChangedEvent(COLLECT_DIAGNOSTICS_CHANGED, Boolean.valueOf(b));
    }

    public boolean isCollectingStatistics()
    {
        return m_bCollectStatistics;
    }

    public void setCollectStatistics(boolean b)
    {
        if (b == m_bCollectStatistics)
            return;
        m_bCollectStatistics = b;
        fireModelChangedEvent(COLLECT_STATISTICS_CHANGED, Boolean.valueOf(b));
    }

    public boolean isCollectingTableStatistics()
    {
        return m_bCollectTableStatistics;
    }

    public void setCollectTableStatistics(boolean b)
    {
        if (b == m_bCollectTableStatistics)
            return;
        m_bCollectTableStatistics = b;
        fireModelChangedEvent(COLLECT_TABLE_STATISTICS_CHANGED, Boolean.valueOf(b));
    }

    public boolean isMappingAutomatically()
    {
        return m_bMapAutomatically;
    }

    public void setMapAutomatically(boolean b)
    {
        if (b == m_bMapAutomatically)
            return;
        m_bMapAutomatically = b;
        fireModelChangedEvent(MAP_AUTOMATICALLY_CHANGED, Boolean.valueOf(b));
    }

    public boolean isPropagatingAutomatically()
    {
        return m_bPropagateAutomatically;
    }

    public void setPropagateAutomatically(boolean b)
    {
        if (b == m_bPropagateAutomatically)
            return;
        m_bPropagateAutomatically = b;
        fireModelChangedEvent(PROPAGATE_AUTOMATICALLY_CHANGED, Boolean.valueOf(b));
    }

    public int getAutomaticPropagationDirection()
    {
        return m_iPropagationDirection;
    }

    public void setAutomaticPropagationDirection(int i)
    {
        if (i == m_iPropagationDirection)
            return;
        m_iPropagationDirection = i;
        fireModelChangedEvent(PROPAGATION_DIRECTION_CHANGED, new Integer(i));
    }

    public boolean isDisableCheckpoints()
    {
        return m_bDisableCheckpoints;
    }

    public void setDisableCheckpoints(boolean b)
    {
        if (b == m_bDisableCheckpoints)
            return;
        m_bDisableCheckpoints = b;
        fireModelChangedEvent("IJob:DisableCheckpointsChanged", Boolean.valueOf(b));
    }

    public Object getAlternateTemporaryLibrary()
    {
        return m_tempLibrary;
    }

    public void setAlternateTemporaryLibrary(Object library)
    {
        // Unlike the boolean setters, this fires an event even when the value is unchanged.
        m_tempLibrary = library;
        fireModelChangedEvent("IJob:AlternateTemporaryLibraryChanged", library);
    }

    public Object getCheckpointStateLibrary()
    {
        return m_stateLibrary;
    }

    public void setCheckpointStateLibrary(Object library)
    {
        m_stateLibrary = library;
        fireModelChangedEvent("IJob:CheckpointStateLibraryChanged", library);
    }

    private static String idOf(Object library)
    {
        // Stores the library by repository ID. A null or non-persistable library becomes the empty
        // string, which libraryOf reads back as null.
        return library instanceof IPersistableObject ? ((IPersistableObject)library).getID() : "";
    }

    private static Object libraryOf(OMRAdapter omr, String sID) throws MdException, RemoteException
    {
        // A null or empty ID gives null and skips the repository lookup.
        return sID == null || sID.length() == 0 ? null : omr.acquireObject(sID);
    }

    /**
     * The version of the application the job is written with: this application's, so the job
     * editor's version checks pass for the jobs it writes.
     */
    public Double getDISVersion()
    {
        // Reads the version from the workspace on each call, so nothing about it is stored on the
        // job.
        return Double.valueOf(com.ralnoro.workspace.Workspace.getWorkspace().getApplicationVersionNumber());
    }

    public IServer getExecutionServer()
    {
        return m_executionServer;
    }

    public void setExecutionServer(IServer server)
    {
        // Unlike the settings setters, this and the following plain setters fire no event.
        m_executionServer = server;
    }

    public boolean isCodeGenerationEnabled()
    {
        return m_bCodeGeneration;
    }

    public void setCodeGenerationEnabled(boolean b)
    {
        m_bCodeGeneration = b;
    }

    public boolean isGenerateDISHeaderAndFooters()
    {
        return m_bHeaderAndFooters;
    }

    public void setGenerateDISHeaderAndFooters(boolean b)
    {
        m_bHeaderAndFooters = b;
    }

    public boolean isUsingUserWrittenCode()
    {
        // Requires both the flag and a container. The flag alone, with no container yet created,
        // still counts as not using user-written code.
        return m_bUseUserWrittenCode && m_userWrittenCode != null;
    }

    public void setUseUserWrittenCode(boolean b)
    {
        m_bUseUserWrittenCode = b;
    }

    public IUserWrittenCodeContainer getUserWrittenCode()
    {
        return m_userWrittenCode;
    }

    public void setUserWrittenCode(ICodeSource codeSource) throws com.ralnoro.etl.models.ServerException
    {
        // The container is created lazily on the first call, through the model's object factory.
        if (m_userWrittenCode == null)
            m_userWrittenCode = getModel().getObjectFactory().createUserWrittenHelper(this);
        // A null code source stores empty code and switches user-written code off.
        m_userWrittenCode.setUserWrittenCode(codeSource == null ? "" : codeSource.getCode());
        m_bUseUserWrittenCode = codeSource != null;
    }

    public List getReasonsIncomplete()
    {
        // Adds to the list returned by the superclass. Steps whose code generation is turned off
        // add no reasons.
        List l = super.getReasonsIncomplete();
        for (Iterator it = m_lTransforms.iterator(); it.hasNext();)
        {
            ITransform t = (ITransform)it.next();
            if (t.isCodeGenerationEnabled())
                l.addAll(t.getReasonsIncomplete());
        }
        return l;
    }

    // ------------------------------------------------------------------
    // code
    // ------------------------------------------------------------------

    public ICodeSegment getGeneratedCodeHeader(ICodeSegment seg, IServer defaultServer, boolean allowContainerBlocks,
        boolean insertJobBlock) throws CodegenException, MdException, RemoteException, BadServerDefinitionException,
        BadLibraryDefinitionException, ServerException
    {
        StringBuffer sb = new StringBuffer();
        // Builds the header's section comment; the description line is left out when the
        // description is empty.
        sb.append("Job:             ").append(getName()).append('\n');
        if (getDescription().length() > 0)
            sb.append("Description:     ").append(getDescription()).append('\n');
        sb.append("Job ID:          ").append(getID()).append('\n');
        // The timestamp is taken when the code is generated, so two generations of the same job
        // differ in this line.
        sb.append("Generated on:    ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        seg.addSectionComment(sb.toString());
        seg.addSourceCode("%let etls_jobName = %nrquote(" + getName() + ");").newLine();
        seg.addSourceCode("%let job_rc = 0;").newLine();
        seg.addSourceCode("%let trans_rc = 0;").newLine(2);
        // Declares the macro rcSet, which raises trans_rc and job_rc to the given error when that
        // error is higher. For example, with trans_rc 0 and job_rc 4, rcSet(2) sets trans_rc to 2
        // and leaves job_rc at 4. The indent and unIndent calls, ending with unIndent(2), bring
        // the indent back to where it started before %mend.
        seg.addSourceCode("%macro rcSet(error);").newLine().indent();
        seg.addSourceCode("%if (&error gt &trans_rc) %then").newLine().indent();
        seg.addSourceCode("%let trans_rc = &error;").newLine().unIndent();
        seg.addSourceCode("%if (&error gt &job_rc) %then").newLine().indent();
        seg.addSourceCode("%let job_rc = &error;").newLine().unIndent(2);
        seg.addSourceCode("%mend rcSet;").newLine(2);
        // Diagnostics turn on macro tracing options in the generated code.
        if (isCollectingDiagnostics())
            seg.addSourceCode("options mprint mlogic symbolgen;").newLine(2);
        // Either statistics flag enables the full timing option, unless the code generation
        // environment disables performance statistics.
        if ((isCollectingStatistics() || isCollectingTableStatistics())
            && !seg.getEnvironment().isDisablePerformanceStatistics())
            seg.addSourceCode("options fullstimer;").newLine(2);
        return seg;
    }

    public ICodeSegment getGeneratedCodeFooter(ICodeSegment seg, IServer defaultServer, boolean allowContainerBlocks,
        boolean insertJobBlock) throws CodegenException, MdException, RemoteException, BadServerDefinitionException,
        BadLibraryDefinitionException, ServerException
    {
        seg.addSectionComment("End of job " + getName());
        // Prints job_rc, the highest error passed to rcSet during the run, so the footer depends
        // on the header's macro variables being defined.
        seg.addSourceCode("%put NOTE: Job &etls_jobName ended with return code &job_rc;").newLine();
        return seg;
    }

    private void appendBody(ICodeSegment seg) throws CodegenException, RemoteException, MdException,
        BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // User-written code replaces the whole body, and no step's code is generated.
        if (isUsingUserWrittenCode())
        {
            seg.addSourceCode(m_userWrittenCode.getCode()).newLine();
            return;
        }
        for (Iterator it = m_lTransforms.iterator(); it.hasNext();)
        {
            ITransform t = (ITransform)it.next();
            // Each step writes into its own child segment created from the job's segment, in list
            // order.
            t.getCompleteCode(seg.createNewCodeSegment(t));
        }
    }

    public ICodeSegment getCompleteCode(ICodeGenerationEnvironment env) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // Creates a fresh segment for this job from the environment and fills it with the other
        // overload.
        return getCompleteCode(env.createCodeSegment(this));
    }

    public ICodeSegment getCompleteCode(ICodeSegment seg) throws CodegenException, MdException, RemoteException,
        BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        // The server is read once and passed to both the header and the footer.
        IServer server = seg.getCurrentServer();
        // One flag controls both the header and the footer. With it off, only the body is written,
        // and job_rc and rcSet are not defined by this job's code.
        if (isGenerateDISHeaderAndFooters())
            getGeneratedCodeHeader(seg, server, true, true);
        appendBody(seg);
        if (isGenerateDISHeaderAndFooters())
            getGeneratedCodeFooter(seg, server, true, true);
        return seg;
    }

    // ------------------------------------------------------------------
    // repository
    // ------------------------------------------------------------------

    /** The activity that holds the steps (made when missing). */
    private Root getActivity(OMRAdapter omr, boolean bCreate) throws MdException, RemoteException
    {
        // Uses only the first entry of JobActivities. With bCreate it makes an activity named
        // after the job when there is none, so loading, which passes false, never adds objects to
        // the repository.
        Root mdoJob = omr.acquireOMRObject(this);
        AssociationList lActivities = mdoJob.getAssociation("JobActivities");
        if (!lActivities.isEmpty())
            return (Root)lActivities.get(0);
        if (!bCreate)
            return null;
        Root activity = omr.createOMRObject(getName(), "TransformationActivity", mdoJob);
        lActivities.add(activity);
        return activity;
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        // The lists are cleared first, so loading again does not duplicate steps or stale invalid
        // names.
        m_lTransforms.clear();
        m_lInvalidSteps.clear();
        Root activity = getActivity(omr, false);
        if (activity != null)
        {
            AssociationList lSteps = activity.getAssociation("Steps");
            for (int i = 0; i < lSteps.size(); i++)
            {
                Root mdoStep = (Root)lSteps.get(i);
                IPersistableObject obj = omr.acquireObject(mdoStep);
                // Stored steps that do not resolve to transforms are kept out of the step list and
                // recorded by name.
                if (obj instanceof ITransform)
                {
                    // Sets the back-link to this job, as addTransform does, but fires no event and
                    // records no undo.
                    m_lTransforms.add(obj);
                    ((ITransform)obj).setJob(this);
                }
                else
                    m_lInvalidSteps.add(mdoStep.getName());
            }
        }
        Root mdoJob = omr.acquireOMRObject(this);
        AssociationList lTrees = mdoJob.getAssociation("Trees");
        // The job's folder is the first entry of its Trees association, or null when there is
        // none.
        m_folder = lTrees.isEmpty() ? null : (IFolder)omr.acquireObject((Root)lTrees.get(0));
        // Missing options fall back to the defaults given here, which match the field
        // initialisers: mapping and propagation default to true, direction to 0, and everything
        // else to false or null.
        m_bCollectDiagnostics = loadBooleanOptionFromOMR(omr, PROPERTYSET_NAME, "CollectDiagnostics", false);
        m_bCollectStatistics = loadBooleanOptionFromOMR(omr, PROPERTYSET_NAME, "CollectStatistics", false);
        m_bCollectTableStatistics = loadBooleanOptionFromOMR(omr, PROPERTYSET_NAME, "CollectTableStatistics", false);
        m_bMapAutomatically = loadBooleanOptionFromOMR(omr, PROPERTYSET_NAME, "MapAutomatically", true);
        m_bPropagateAutomatically = loadBooleanOptionFromOMR(omr, PROPERTYSET_NAME, "PropagateAutomatically", true);
        m_iPropagationDirection = loadIntOptionFromOMR(omr, PROPERTYSET_NAME, "PropagationDirection", 0);
        m_bDisableCheckpoints = loadBooleanOptionFromOMR(omr, PROPERTYSET_NAME, "DisableCheckpoints", false);
        // Libraries are stored as IDs and resolved back to objects. An empty or missing ID leaves
        // the library null.
        m_tempLibrary = libraryOf(omr, loadStringOptionFromOMR(omr, PROPERTYSET_NAME, "AlternateTemporaryLibrary", ""));
        m_stateLibrary = libraryOf(omr, loadStringOptionFromOMR(omr, PROPERTYSET_NAME, "CheckpointStateLibrary", ""));
        // Fields are assigned directly, so no change events fire during loading. Clearing the
        // changed flag last makes the freshly loaded job count as unchanged.
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        // Writes the step list into the Steps association of the first activity, creating the
        // activity if the job has none.
        saveAssociation(omr, getActivity(omr, true).getAssociation("Steps"), m_lTransforms);
        saveBooleanOptionToOMR(omr, PROPERTYSET_NAME, "CollectDiagnostics", m_bCollectDiagnostics);
        saveBooleanOptionToOMR(omr, PROPERTYSET_NAME, "CollectStatistics", m_bCollectStatistics);
        saveBooleanOptionToOMR(omr, PROPERTYSET_NAME, "CollectTableStatistics", m_bCollectTableStatistics);
        saveBooleanOptionToOMR(omr, PROPERTYSET_NAME, "MapAutomatically", m_bMapAutomatically);
        saveBooleanOptionToOMR(omr, PROPERTYSET_NAME, "PropagateAutomatically", m_bPropagateAutomatically);
        saveIntOptionToOMR(omr, PROPERTYSET_NAME, "PropagationDirection", m_iPropagationDirection);
        saveBooleanOptionToOMR(omr, PROPERTYSET_NAME, "DisableCheckpoints", m_bDisableCheckpoints);
        // Saves the ID from idOf, which loadFromOMR later turns back into an object through
        // libraryOf.
        saveStringOptionToOMR(omr, PROPERTYSET_NAME, "AlternateTemporaryLibrary", idOf(m_tempLibrary));
        saveStringOptionToOMR(omr, PROPERTYSET_NAME, "CheckpointStateLibrary", idOf(m_stateLibrary));
        // Clears only this job's own flag; whether each step's flag is cleared depends on code not
        // shown here.
        setChanged(false);
    }

    public boolean isChanged()
    {
        // A job counts as changed if it, or any of its steps, has changed.
        if (super.isChanged())
            return true;
        for (Iterator it = m_lTransforms.iterator(); it.hasNext();)
            if (((ITransform)it.next()).isChanged())
                return true;
        return false;
    }

    public void updateIDs(Map mapIDs)
    {
        super.updateIDs(mapIDs);
        // Applies the same ID map to every step after the job's own IDs.
        for (Iterator it = m_lTransforms.iterator(); it.hasNext();)
            ((ITransform)it.next()).updateIDs(mapIDs);
    }

    /** Undo of adding or removing a step. */
    private class TransformUndoable extends StateUndoable
    {
        /**
         * The step and the position needed to redo or undo the edit.
         */
        private ITransform m_transform;
        private int m_iIndex;

        TransformUndoable(ITransform transform, int iIndex, boolean bAdded)
        {
            // The two states are opposites: false then true for an add, true then false for a
            // removal.
            super(Boolean.valueOf(!bAdded), Boolean.valueOf(bAdded));
            m_transform = transform;
            m_iIndex = iIndex;
        }

        protected void apply(Object state)
        {
            // true puts the step back at the saved index through addTransform, and false takes it
            // out through removeTransform, so both go through the normal paths with their events.
            if (((Boolean)state).booleanValue())
                addTransform(m_iIndex, m_transform);
            else
                removeTransform(m_transform);
        }
    }
}
