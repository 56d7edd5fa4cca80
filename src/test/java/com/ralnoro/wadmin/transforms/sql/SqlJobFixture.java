package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ICodeGenerator;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;

/**
 * Test support for the SQL transforms: the repository, libraries and tables of WadminFixture, a
 * new job read into the newer job model, and steps added the way the job editor adds them.
 */
public final class SqlJobFixture extends WadminFixture
{
    /** Saves what was made and reads a new job into the job model. */
    public DesignTimeJobModel job(String sName) throws Exception
    {
        Root job = create(sName, "Job");
        save();
        DesignTimeJobModel model = DesignTimeJobModel.createModelForExistingJob(job.getFQID());
        model.loadFromOMR(factory);
        return model;
    }

    /** The job model's table for a table of the repository. */
    public static ITable table(DesignTimeJobModel model, Root table) throws Exception
    {
        return (ITable)model.getOMRAdapter().acquireObjectUsingTemplate(table);
    }

    /** A new step of the plug-in type, added to the job as the job editor adds it. */
    public static ITransform step(DesignTimeJobModel model, String sTypeID) throws Exception
    {
        ITransform transform = model.getObjectFactory().createNewTransform(sTypeID, model.getJob().getID());
        model.getJob().addTransform(transform);
        return transform;
    }

    /** The step's node adapter, as the job diagram makes it. */
    public static IDiagramNodeAdapter adapter(ITransform step)
    {
        return DiagramNodeAdapterFactory.getInstance().createAdapter(step);
    }

    /** The step's code as the job editor's code tab shows it. */
    public static String code(ICodeGenerator step)
    {
        return new CodeGenerationController(step).getCompleteCode();
    }
}
