package com.ralnoro.etl.models;

/**
 * An object that picks the lines it is interested in out of a run's log.
 */
public interface ILogParsingObject
{
}
