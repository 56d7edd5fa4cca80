/* Stand-in for the metadata client library: the error of the logical-object layer (an object
   with no logical type, or a bad value such as an unreadable date). */
package com.ralnoro.metadata.logical;

/**
 * A logical-object operation failed.
 */
public class LogicalTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LogicalTypeException(String message) {
        super(message);
    }
}
