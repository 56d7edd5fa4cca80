package com.ralnoro.etl.models;

import java.util.List;

/**
 * A persistable object that owns other persistable objects; the owned objects that were removed
 * are kept until the next save deletes them from the repository.
 */
public interface IComplexPersistableObject extends IPersistableObject
{
    List getDeletedObjects();
}
