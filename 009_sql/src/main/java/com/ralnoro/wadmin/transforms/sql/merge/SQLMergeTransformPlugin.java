/*
 * Plugin that creates an SQLMergeTransformModel for each new SQL Merge step and a
 * SQLMergeTransformAdapter to show it, registered under the model's transform class with the key
 * SQLMerge.
 */
package com.ralnoro.wadmin.transforms.sql.merge;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.transforms.sql.AbstractSQLTransformPlugin;

/**
 * Registers the SQL Merge transform ({@link SQLMergeTransformModel}, shown by
 * {@link SQLMergeTransformAdapter}).
 */
public class SQLMergeTransformPlugin extends AbstractSQLTransformPlugin
{
    public SQLMergeTransformPlugin()
    {
        super(SQLMergeTransformPlugin.class, SQLMergeTransformModel.TRANSFORMATION_CLASS, "SQLMerge");
    }

    protected ITransform newTransform(String sID, IModel model)
    {
        return new SQLMergeTransformModel(sID, model);
    }

    protected IDiagramNodeAdapter newAdapter(ITransform transform)
    {
        // The cast relies on transform being one made by newTransform.
        return new SQLMergeTransformAdapter((SQLMergeTransformModel)transform);
    }
}
