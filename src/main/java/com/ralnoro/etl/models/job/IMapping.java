package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IColumn;

/**
 * A mapping of source columns to target columns, possibly with an expression.
 */
public interface IMapping extends IPersistableObject
{
    /** The mapping's role (e.g. "HiveQL", or "" for an ordinary column mapping). */
    String getType();

    void setType(String sType);

    IColumn[] getSources();

    void addSource(IColumn column);

    void removeSource(IColumn column);

    IColumn[] getTargets();

    void addTarget(IColumn column);

    void removeTarget(IColumn column);

    String getExpression();

    void setExpression(String sExpression);

    /** True when a source or target column of the mapping no longer exists. */
    boolean isDead();
}
