package com.ralnoro.etl.models.job.impl;

import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.transforms.sql.SqlJobFixture;
import com.ralnoro.wadmin.transforms.sql.createTable.CreateTableTransformModel;

import org.junit.Test;

/**
 * A job's steps: a step added as the job editor adds it (one compound edit) is taken back by the
 * job model's Undo and put back by its Redo.
 */
public class BaseJobTest
{
    @Test
    public void anAddedStepIsUndoneAndRedone() throws Exception
    {
        DesignTimeJobModel model = new SqlJobFixture().job("Undo a step");
        model.startCompoundUndoable();
        ITransform step = SqlJobFixture.step(model, CreateTableTransformModel.TRANSFORMATION_CLASS);
        model.endCompoundUndoable();

        model.getUndoManager().undo();
        assertEquals(0, model.getJob().getTransforms().length);
        model.getUndoManager().redo();
        assertEquals(step, model.getJob().getTransforms()[0]);
    }
}
