package com.ralnoro.etl.models.data;

/**
 * A library's definition in the repository is missing or wrong (no libref, no server).
 */
public class BadLibraryDefinitionException extends Exception
{
    public BadLibraryDefinitionException(String message)
    {
        super(message);
    }

    public BadLibraryDefinitionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
