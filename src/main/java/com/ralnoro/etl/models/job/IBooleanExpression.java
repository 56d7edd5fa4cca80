package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IPersistableObject;

/**
 * A condition (e.g. a join condition) of a step.
 */
public interface IBooleanExpression extends IPersistableObject
{
    String getExpressionText();
}
