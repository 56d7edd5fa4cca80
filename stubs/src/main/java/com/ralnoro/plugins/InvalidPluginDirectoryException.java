/* Stand-in for the maker's plug-in loader library: raised when a named plug-in directory is not
 * a directory. */
package com.ralnoro.plugins;

/**
 * A plug-in directory given to {@link PluginLoader} is unusable (empty name, or a path that
 * exists but is not a directory).
 */
public class InvalidPluginDirectoryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     */
    public InvalidPluginDirectoryException(String message) {
        super(message);
    }
}
