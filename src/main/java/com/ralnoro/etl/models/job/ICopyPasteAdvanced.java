package com.ralnoro.etl.models.job;

/**
 * An object that brings other objects along when it is copied.
 */
public interface ICopyPasteAdvanced
{
}
