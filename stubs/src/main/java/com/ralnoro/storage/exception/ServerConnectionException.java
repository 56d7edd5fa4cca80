/* Stand-in for the maker's storage library: raised when a server (file system, application
 * server) cannot be reached. */
package com.ralnoro.storage.exception;

/**
 * A connection to a server could not be made or was lost.
 */
public class ServerConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     */
    public ServerConnectionException(String message) {
        super(message);
    }
}
