package com.ralnoro.workspace;

/**
 * A request to the application server failed: the server could not be reached or used.
 */
public class WsAppServerFailException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     * @param message the message
     */
    public WsAppServerFailException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with its cause.
     * @param message the message
     * @param cause the cause
     */
    public WsAppServerFailException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
