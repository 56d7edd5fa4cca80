package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IPersistableObject;

/**
 * A data object a step reads or writes: a table or a file.
 */
public interface IDataObject extends IPersistableObject
{
    /** True when the object may be changed (e.g. columns added by propagation). */
    boolean isEditable();
}
