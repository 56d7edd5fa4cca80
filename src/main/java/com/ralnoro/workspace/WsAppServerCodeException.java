package com.ralnoro.workspace;

/**
 * Code submitted to the application server ended with errors; the server's log tells which.
 */
public class WsAppServerCodeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     * @param message the message
     */
    public WsAppServerCodeException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with its cause.
     * @param message the message
     * @param cause the cause
     */
    public WsAppServerCodeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
