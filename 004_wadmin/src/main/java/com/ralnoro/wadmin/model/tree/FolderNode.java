package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.remote.CMetadata;

/**
 * A tree node that shows a folder of the repository.
 */
public interface FolderNode {

    /** @return the folder */
    FolderInterface getFolder();

    /**
     * Take the folder's metadata object anew, after the folder (or a folder above it) changed.
     *
     * @param mdo the folder's metadata object
     */
    void updateMetadata(CMetadata mdo);
}
