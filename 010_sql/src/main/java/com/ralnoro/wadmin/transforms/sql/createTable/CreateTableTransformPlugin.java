package com.ralnoro.wadmin.transforms.sql.createTable;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.transforms.sql.AbstractSQLTransformPlugin;
import com.ralnoro.wadmin.transforms.sql.SQLTransformAdapter;

/**
 * Registers the SQL Create Table transform: PROC SQL CREATE TABLE (or VIEW) target AS SELECT from
 * its sources.
 */
public class CreateTableTransformPlugin extends AbstractSQLTransformPlugin
{
    public CreateTableTransformPlugin()
    {
        super(CreateTableTransformPlugin.class, CreateTableTransformModel.TRANSFORMATION_CLASS, "CreateTable");
    }

    protected ITransform newTransform(String sID, IModel model)
    {
        return new CreateTableTransformModel(sID, model);
    }

    /** General, Mappings, Options, Process, Pre/Post Code, Parameters, Notes and Code. */
    protected IDiagramNodeAdapter newAdapter(ITransform transform)
    {
        return new SQLTransformAdapter((CreateTableTransformModel)transform, "options_tab_sql_create_table");
    }
}
