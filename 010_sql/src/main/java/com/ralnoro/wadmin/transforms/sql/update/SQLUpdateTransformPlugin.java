package com.ralnoro.wadmin.transforms.sql.update;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.transforms.sql.AbstractSQLTransformPlugin;
import com.ralnoro.wadmin.transforms.sql.update.model.SQLUpdateWhere;
import com.ralnoro.wadmin.transforms.sql.update.model.SetStatement;

/**
 * Registers the SQL Update transform: UPDATE target SET columns, for all rows or those its WHERE
 * clause matches.
 */
public class SQLUpdateTransformPlugin extends AbstractSQLTransformPlugin
{
    public SQLUpdateTransformPlugin()
    {
        super(SQLUpdateTransformPlugin.class, SQLUpdateTransformModel.TRANSFORMATION_CLASS, "SQLUpdate");
        // a saved step reads its SET statement and WHERE clause back through the object factory
        ObjectFactory.registerPartClass(SetStatement.SET_STATEMENT_TRANSFORM_ROLE, SetStatement.class);
        ObjectFactory.registerPartClass(SQLUpdateWhere.WHERE_TRANSFORM_ROLE, SQLUpdateWhere.class);
    }

    protected ITransform newTransform(String sID, IModel model)
    {
        return new SQLUpdateTransformModel(sID, model);
    }

    protected IDiagramNodeAdapter newAdapter(ITransform transform)
    {
        return new SQLUpdateTransformAdapter((SQLUpdateTransformModel)transform);
    }
}
