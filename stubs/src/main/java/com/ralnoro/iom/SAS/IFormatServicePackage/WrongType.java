/* Stand-in for the application (workspace) server's interface definitions: the format service
 * was given a format where it needs an informat (or the reverse). */
package com.ralnoro.iom.SAS.IFormatServicePackage;

/**
 * An id given to the format service is of the wrong kind.
 */
public class WrongType extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     */
    public WrongType(String message) {
        super(message);
    }
}
