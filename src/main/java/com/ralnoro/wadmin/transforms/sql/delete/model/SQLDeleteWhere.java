package com.ralnoro.wadmin.transforms.sql.delete.model;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.wadmin.transforms.sql.update.model.SQLUpdateWhere;

/**
 * The WHERE clause of an SQL delete step: the rows it deletes when its delete type is
 * "Condition". It is the update step's clause under its own TransformRole
 * ({@value #WHERE_TRANSFORM_ROLE}).
 */
public class SQLDeleteWhere extends SQLUpdateWhere
{
    public static final String WHERE_TRANSFORM_ROLE = "SQLDeleteWhere";

    public SQLDeleteWhere(String sID, IModel model)
    {
        super(sID, model, WHERE_TRANSFORM_ROLE);
    }
}
