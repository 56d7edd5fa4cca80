package com.ralnoro.etl.models;

/**
 * A server (application or metadata server, or a service) failed while code was generated or run.
 */
public class ServerException extends Exception
{
    public ServerException(String message)
    {
        super(message);
    }

    public ServerException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public ServerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
