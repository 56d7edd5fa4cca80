package com.ralnoro.etl.models.data;

/**
 * A folder of the repository's folder tree.
 */
public interface IFolder extends com.ralnoro.etl.models.IPersistableObject
{
    IFolder getParentFolder();

    /** The folder's path from the root. */
    FolderPath getPathUrl();
}
