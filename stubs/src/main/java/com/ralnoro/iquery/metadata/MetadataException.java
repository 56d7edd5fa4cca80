/* Stand-in for the query engine's metadata API: the exception its metadata calls throw. */
package com.ralnoro.iquery.metadata;

/**
 * Cube metadata could not be read.
 */
public class MetadataException extends Exception {

    public MetadataException(String message) {
        super(message);
    }

    public MetadataException(String message, Throwable cause) {
        super(message, cause);
    }
}
