/* Stand-in for the metadata client library: a folder (Tree) seen as a logical object. */
package com.ralnoro.metadata.logical;

/**
 * A logical folder.
 */
public interface FolderInterface extends LogicalObjectInterface {

    /** True when the folder's content is mapped from elsewhere (its IsContentMapped attribute). */
    boolean isContentMapped();

    /** True when the folder has no parent folder. */
    boolean isTopLevel();
}
