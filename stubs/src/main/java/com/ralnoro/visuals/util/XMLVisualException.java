/* Stand-in for the maker's XML menu and tool bar library: raised when a menu or tool bar
 * definition cannot be found or read. */
package com.ralnoro.visuals.util;

/**
 * A menu or tool bar definition could not be loaded.
 */
public class XMLVisualException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     * @param cause   the underlying failure, or null
     */
    public XMLVisualException(String message, Throwable cause) {
        super(message, cause);
    }
}
