package com.ralnoro.wadmin.transforms.sql.delete;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.transforms.sql.AbstractSQLTransformPlugin;
import com.ralnoro.wadmin.transforms.sql.delete.model.SQLDeleteWhere;

/**
 * Registers the SQL Delete transform: deletes all rows of its target table, truncates it, or
 * deletes the rows its WHERE clause matches.
 */
public class SQLDeleteTransformPlugin extends AbstractSQLTransformPlugin
{
    public SQLDeleteTransformPlugin()
    {
        super(SQLDeleteTransformPlugin.class, SQLDeleteTransformModel.TRANSFORMATION_CLASS, "SQLDelete");
        // a saved step reads its WHERE clause back through the object factory
        ObjectFactory.registerPartClass(SQLDeleteWhere.WHERE_TRANSFORM_ROLE, SQLDeleteWhere.class);
    }

    protected ITransform newTransform(String sID, IModel model)
    {
        return new SQLDeleteTransformModel(sID, model);
    }

    protected IDiagramNodeAdapter newAdapter(ITransform transform)
    {
        return new SQLDeleteTransformAdapter((SQLDeleteTransformModel)transform);
    }
}
