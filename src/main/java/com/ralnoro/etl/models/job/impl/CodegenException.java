package com.ralnoro.etl.models.job.impl;

/**
 * Code could not be generated (a step is incomplete or a definition is wrong).
 */
public class CodegenException extends Exception
{
    public CodegenException(String message)
    {
        super(message);
    }

    public CodegenException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
