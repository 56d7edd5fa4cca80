package com.ralnoro.etl.models.other;

/**
 * A server's definition in the repository is missing or wrong.
 */
public class BadServerDefinitionException extends Exception
{
    public BadServerDefinitionException(String message)
    {
        super(message);
    }

    public BadServerDefinitionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
