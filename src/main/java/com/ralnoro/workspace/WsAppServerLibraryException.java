package com.ralnoro.workspace;

/**
 * A library could not be assigned on the application server.
 */
public class WsAppServerLibraryException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     * @param message the message
     */
    public WsAppServerLibraryException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with its cause.
     * @param message the message
     * @param cause the cause
     */
    public WsAppServerLibraryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
