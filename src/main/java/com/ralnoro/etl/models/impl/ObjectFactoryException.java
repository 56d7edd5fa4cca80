package com.ralnoro.etl.models.impl;

/**
 * A model object could not be created (unchecked: loaders pass it up to the caller that shows it).
 */
public class ObjectFactoryException extends RuntimeException
{
    public ObjectFactoryException(String message)
    {
        super(message);
    }

    public ObjectFactoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
