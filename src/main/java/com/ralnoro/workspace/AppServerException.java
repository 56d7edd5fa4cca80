package com.ralnoro.workspace;

/**
 * An application server request of an {@link AppServer} failed: no connection, or the submitted
 * code or query ended in error.
 */
public class AppServerException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     * @param message the message
     */
    public AppServerException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with its cause.
     * @param message the message
     * @param cause the cause
     */
    public AppServerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
