/* Stand-in for the maker's metadata services library: the error of a services call (browse,
 * look-up by path). */
package com.ralnoro.services;

/**
 * A metadata services call failed.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     */
    public ServiceException(String message) {
        super(message);
    }

    /**
     * Creates the exception with its cause.
     *
     * @param message what went wrong
     * @param cause   the underlying failure
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
