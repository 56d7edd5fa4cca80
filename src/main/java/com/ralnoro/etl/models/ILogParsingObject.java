package com.ralnoro.etl.models;

import java.util.List;

/**
 * An object that picks the lines it is interested in out of a run's log.
 */
public interface ILogParsingObject
{
    /** The tags a log line must contain to be handed to {@link #addMatchingTagLine(String)}. */
    List<String> getTags();

    void addMatchingTagLine(String message);

    void clearExistingMatchingLines();
}
