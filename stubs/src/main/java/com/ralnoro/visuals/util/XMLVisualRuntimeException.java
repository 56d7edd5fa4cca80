/* Stand-in for the maker's XML menu and tool bar library: raised when a dynamic menu or tool
 * cannot be added or removed. */
package com.ralnoro.visuals.util;

/**
 * A dynamic change to a menu bar or tool bar failed (unknown location, unreadable definition).
 */
public class XMLVisualRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     * @param cause   the underlying failure, or null
     */
    public XMLVisualRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
