package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectFactoryException;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The model of one job as it is designed: the job, its steps and their tables, loaded from the
 * repository and saved back. It also maps and propagates columns along the job's steps.
 */
public class DesignTimeJobModel extends BaseModel
{
    private String m_sJobID;
    private IJob m_job;
    private OMRAdapter m_omr;

    protected DesignTimeJobModel(String sJobID)
    {
        m_sJobID = sJobID;
    }

    /** A model for the job of the id; {@link #loadFromOMR(MdFactory)} reads it. */
    public static DesignTimeJobModel createModelForExistingJob(String sJobID)
    {
        return new DesignTimeJobModel(sJobID);
    }

    public String getJobID()
    {
        return m_sJobID;
    }

    /** Reads the job, its steps and their tables from the repository. */
    public void loadFromOMR(MdFactory factory) throws MdException, RemoteException
    {
        if (m_omr != null)
            m_omr.dispose();
        m_omr = createOMRAdapter(factory);
        boolean bEvents = isModelEventsEnabled();
        setModelEventsEnabled(false);
        setUndoSupported(false);
        try
        {
            Root mdoJob = m_omr.acquireOMRObjectByID(m_sJobID, "Job");
            IPersistableObject obj = m_omr.acquireObject(mdoJob);
            if (!(obj instanceof IJob))
                throw new ObjectFactoryException("No job with the id " + m_sJobID);
            m_job = (IJob)obj;
        }
        finally
        {
            setUndoSupported(true);
            setModelEventsEnabled(bEvents);
        }
    }

    /**
     * Reads the job through the application's metadata object factory: the same in-process
     * repository, reached through its remote client.
     */
    public void loadFromOMR(com.ralnoro.metadata.MdObjectFactory factory) throws MdException, RemoteException
    {
        loadFromOMR(new com.ralnoro.metadata.remote.MdFactoryImpl());
    }

    /** The adapter the job was read with (made on first use when the job was not read). */
    public OMRAdapter getOMRAdapter()
    {
        return m_omr;
    }

    public IJob getJob()
    {
        return m_job;
    }

    private OMRAdapter createOMRAdapter(MdFactory factory)
    {
        return new OMRAdapter(this, factory, "DesignTimeJobModel " + m_sJobID);
    }

    /** The adapter the job was read with, else a new one that is kept for the next saves. */
    private OMRAdapter acquireOMRAdapter(MdFactory factory)
    {
        if (m_omr == null)
            m_omr = createOMRAdapter(factory);
        return m_omr;
    }

    /** Saves the job, its steps and their changed tables, and writes them to the repository. */
    public void saveToOMR(MdFactory factory) throws MdException, RemoteException
    {
        if (m_job == null)
            return;
        OMRAdapter omr = acquireOMRAdapter(factory);
        m_job.saveToOMR(omr);
        omr.commit();
    }

    /** Saves only the changed tables of the steps (see getChangedDataObjects). */
    public void saveChangedDataObjects(MdFactory factory) throws MdException, RemoteException
    {
        OMRAdapter omr = acquireOMRAdapter(factory);
        for (Iterator it = getChangedDataObjects().iterator(); it.hasNext();)
            ((IDataObject)it.next()).saveToOMR(omr);
        omr.commit();
    }

    /**
     * The tables of the steps that changed and are in the repository already; new ones (a new
     * step's work table) are written with the job.
     */
    private List getChangedDataObjects()
    {
        List l = new ArrayList();
        for (Iterator it = getDataObjects().iterator(); it.hasNext();)
        {
            IDataObject obj = (IDataObject)it.next();
            if (obj.isChanged() && !obj.isNew())
                l.add(obj);
        }
        return l;
    }

    /** The tables of all steps, each once. */
    public List getDataObjects()
    {
        Set set = new LinkedHashSet();
        IDataTransform[] aTransforms = getDataTransforms();
        for (int i = 0; i < aTransforms.length; i++)
        {
            set.addAll(aTransforms[i].getDataSourceList());
            set.addAll(aTransforms[i].getDataTargetList());
        }
        return new ArrayList(set);
    }

    public boolean areAnyDataObjectsChanged()
    {
        return !getChangedDataObjects().isEmpty();
    }

    private IDataTransform[] getDataTransforms()
    {
        List l = new ArrayList();
        if (m_job != null)
        {
            ITransform[] a = m_job.getTransforms();
            for (int i = 0; i < a.length; i++)
                if (a[i] instanceof IDataTransform)
                    l.add(a[i]);
        }
        return (IDataTransform[])l.toArray(new IDataTransform[l.size()]);
    }

    /** Maps the columns of every step that takes part in mapping. */
    public void mapColumns()
    {
        startCompoundUndoable();
        try
        {
            IDataTransform[] a = getDataTransforms();
            for (int i = 0; i < a.length; i++)
                a[i].mapColumns();
        }
        finally
        {
            endCompoundUndoable();
        }
    }

    // ------------------------------------------------------------------
    // propagation: columns of one side are copied to the tables of the other side that lack
    // them (by name), then the step is mapped.
    // ------------------------------------------------------------------

    public void propagateFromSourcesToTargets(IDataTransform transform)
    {
        propagate(transform, true);
    }

    public void propagateFromTargetsToSources(IDataTransform transform)
    {
        propagate(transform, false);
    }

    /** From the first step's sources through every step up to the step's targets. */
    public void propagateFromBeginningToTargets(IDataTransform transform)
    {
        propagateRange(0, indexOf(transform));
    }

    public void propagateFromBeginningToSources(IDataTransform transform)
    {
        propagateRange(0, indexOf(transform) - 1);
        // the sources of a step are the targets of the steps before it: nothing more to copy
        transform.mapColumns();
    }

    public void propagateFromSourcesToEnd(IDataTransform transform)
    {
        propagateRange(indexOf(transform), getDataTransforms().length - 1);
    }

    public void propagateFromTargetsToEnd(IDataTransform transform)
    {
        propagateRange(indexOf(transform) + 1, getDataTransforms().length - 1);
    }

    public void propagateFromEndToTargets(IDataTransform transform)
    {
        propagateRangeBack(getDataTransforms().length - 1, indexOf(transform) + 1);
    }

    public void propagateFromEndToSources(IDataTransform transform)
    {
        propagateRangeBack(getDataTransforms().length - 1, indexOf(transform));
    }

    public void propagateFromTargetsToBeginning(IDataTransform transform)
    {
        propagateRangeBack(indexOf(transform), 0);
    }

    public void propagateFromSourcesToBeginning(IDataTransform transform)
    {
        propagateRangeBack(indexOf(transform) - 1, 0);
    }

    public void propagateFromBeginningToEnd()
    {
        propagateRange(0, getDataTransforms().length - 1);
    }

    public void propagateFromEndToBeginning()
    {
        propagateRangeBack(getDataTransforms().length - 1, 0);
    }

    /** From the beginning to the work table (the steps up to the one that writes it). */
    public void propagateFromBeginningToEnd(IDataTransform transform, IWorkTable table)
    {
        propagateRange(0, indexOf(transform));
    }

    /** From the end back to the work table (the steps down to the one that reads it). */
    public void propagateFromEndToBeginning(IDataTransform transform, IWorkTable table)
    {
        propagateRangeBack(getDataTransforms().length - 1, indexOf(transform));
    }

    private int indexOf(IDataTransform transform)
    {
        IDataTransform[] a = getDataTransforms();
        for (int i = 0; i < a.length; i++)
            if (a[i] == transform)
                return i;
        return -1;
    }

    private void propagateRange(int iFrom, int iTo)
    {
        IDataTransform[] a = getDataTransforms();
        startCompoundUndoable();
        try
        {
            for (int i = Math.max(0, iFrom); i <= iTo && i < a.length; i++)
                if (a[i].isIncludedInPropagation())
                    propagate(a[i], true);
        }
        finally
        {
            endCompoundUndoable();
        }
    }

    private void propagateRangeBack(int iFrom, int iTo)
    {
        IDataTransform[] a = getDataTransforms();
        startCompoundUndoable();
        try
        {
            for (int i = Math.min(iFrom, a.length - 1); i >= iTo && i >= 0; i--)
                if (a[i].isIncludedInPropagation())
                    propagate(a[i], false);
        }
        finally
        {
            endCompoundUndoable();
        }
    }

    private void propagate(IDataTransform transform, boolean bToTargets)
    {
        ITable[] aFrom = bToTargets ? transform.getSourceTables() : transform.getTargetTables();
        ITable[] aTo = bToTargets ? transform.getTargetTables() : transform.getSourceTables();
        startCompoundUndoable();
        try
        {
            for (int t = 0; t < aTo.length; t++)
            {
                if (!aTo[t].isEditable())
                    continue;
                for (int f = 0; f < aFrom.length; f++)
                {
                    IColumn[] aCols = aFrom[f].getColumns();
                    for (int c = 0; c < aCols.length; c++)
                    {
                        if (aTo[t].getColumnWithMatchingName(aCols[c].getName()) != null)
                            continue;
                        IColumn copy = getObjectFactory().createNewColumn(aTo[t].getID());
                        copy.deepCopy(aCols[c]);
                        aTo[t].addColumn(copy);
                    }
                }
            }
            transform.mapColumns();
        }
        finally
        {
            endCompoundUndoable();
        }
    }

    public void dispose()
    {
        if (m_omr != null)
            m_omr.dispose();
        m_omr = null;
        super.dispose();
    }
}
