/* Stand-in for the application (workspace) server's interface definitions: the format service
 * was given an id it has not loaded. */
package com.ralnoro.iom.SAS.IFormatServicePackage;

/**
 * An id given to the format service names nothing loaded.
 */
public class InvalidID extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     */
    public InvalidID(String message) {
        super(message);
    }
}
