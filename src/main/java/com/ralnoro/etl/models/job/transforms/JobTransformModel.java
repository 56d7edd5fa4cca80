/*
 * A step whose code is another job's complete code. That code goes into a new segment created from
 * this step's segment. The inner job is stored as its ID under "InnerJob" in the step property
 * set, and it is restored on load only if that ID resolves to a job. Neither sources nor targets
 * are required for the step to be complete.
 */
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * A step that runs another job (the inner job): its code is the inner job's code.
 */
public class JobTransformModel extends AbstractDataTransform
{
    public static final String TRANSFORMATION_CLASS = "Job";
    public static final String TRANSFORMATION_ROLE = "Job";

    /**
     * Set only by loadFromOMR here. It stays null when no job ID was stored or the ID named
     * something other than a job.
     */
    private IJob m_innerJob;

    public JobTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    protected String getTransformClass()
    {
        return TRANSFORMATION_CLASS;
    }

    protected String getTransformRole()
    {
        return TRANSFORMATION_ROLE;
    }

    protected boolean doesNoSourcesMeanIncomplete()
    {
        // False, like the target check below, so the base class does not treat an empty source
        // list as making this step incomplete.
        return false;
    }

    protected boolean doesNoTargetsMeanIncomplete()
    {
        return false;
    }

    public IJob getInnerJob()
    {
        return m_innerJob;
    }

    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean validate) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        super.getGeneratedCode(seg, validate);
        // The step name is included in the message. This is reached when nothing was loaded or the
        // stored ID did not resolve to a job.
        if (m_innerJob == null)
            throw new CodegenException(getName() + ": no job to run");
        // The inner job writes into its own new segment from createNewCodeSegment. seg itself is
        // returned holding only what the base class wrote.
        m_innerJob.getCompleteCode(seg.createNewCodeSegment(m_innerJob));
        return seg;
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        // A missing option reads as "", and an empty ID leaves m_innerJob unchanged.
        String sID = loadStringOptionFromOMR(omr, STEP_PROPERTYSET_NAME, "InnerJob", "");
        if (sID.length() > 0)
        {
            IPersistableObject job = omr.acquireObject(sID);
            // An ID that resolves to something other than a job gives null, so code generation
            // later fails with "no job to run".
            m_innerJob = job instanceof IJob ? (IJob)job : null;
        }
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        // A null job is saved as "", which loadFromOMR treats as no job.
        saveStringOptionToOMR(omr, STEP_PROPERTYSET_NAME, "InnerJob", m_innerJob == null ? "" : m_innerJob.getID());
        setChanged(false);
    }
}
