package com.ralnoro.wadmin.transforms.sql.insert;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.transforms.sql.AbstractSQLTransformPlugin;
import com.ralnoro.wadmin.transforms.sql.SQLTransformAdapter;

/**
 * Registers the SQL Insert Rows transform: PROC SQL INSERT INTO target (columns) SELECT from its
 * sources.
 */
public class InsertRowsTransformPlugin extends AbstractSQLTransformPlugin
{
    public InsertRowsTransformPlugin()
    {
        super(InsertRowsTransformPlugin.class, InsertRowsTransformModel.TRANSFORMATION_CLASS, "InsertRows");
    }

    protected ITransform newTransform(String sID, IModel model)
    {
        return new InsertRowsTransformModel(sID, model);
    }

    /** General, Mappings, Options, Process, Pre/Post Code, Parameters, Notes and Code. */
    protected IDiagramNodeAdapter newAdapter(ITransform transform)
    {
        return new SQLTransformAdapter((InsertRowsTransformModel)transform, "options_tab_sql_insert_rows");
    }
}
