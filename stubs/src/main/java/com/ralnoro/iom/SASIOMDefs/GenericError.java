/* Stand-in for the application (workspace) server's interface definitions: the general error
 * every server call may raise. */
package com.ralnoro.iom.SASIOMDefs;

/**
 * A call on the application server failed.
 */
public class GenericError extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the error.
     *
     * @param message what went wrong
     */
    public GenericError(String message) {
        super(message);
    }
}
