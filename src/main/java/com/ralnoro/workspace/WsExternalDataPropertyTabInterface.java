package com.ralnoro.workspace;

/**
 * A property tab whose contents are not saved with the view's metadata object (e.g. a process
 * flow diagram) and so are saved separately when the view closes.
 */
public interface WsExternalDataPropertyTabInterface
{
    /** The name of the contents, for the question whether to save them. */
    String getContentsName();

    /** Whether saving is the proposed answer. */
    boolean getSaveContentsDefault();

    /** Saves the contents; false when that failed. */
    boolean saveExternalData();
}
