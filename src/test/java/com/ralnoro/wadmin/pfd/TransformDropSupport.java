package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;

import java.util.ArrayList;

/**
 * Test support: drops a transform of the Process Library on a job the way the process designer
 * does (WAPFDTransformNodeModel.addNode without the diagram node): the step is made from the
 * transform's XML and joins the job's first activity.
 */
public final class TransformDropSupport
{
    private TransformDropSupport()
    {
    }

    /** The new step of the transform in the job (a job of the store, with an activity). */
    public static TransformationStep drop(Job job, MdObjectStore store, TransformInterface transform) throws Exception
    {
        TransformationStep step = (TransformationStep)WAPFDTransformNodeModel.makeDropObject(job, store, transform,
            new ArrayList(), new ArrayList());
        TransformationActivity activity = (TransformationActivity)MdObjectFactory.createComplexMetadataObject(store,
            (CMetadata)job.getJobActivities(false).elementAt(0));
        step.getActivities(false).add(activity);
        return step;
    }
}
