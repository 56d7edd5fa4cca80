/* Stand-in for the metadata client library: the error the remote metadata API reports. It is
   unchecked here, so callers may catch it or not, as they did against the original library. */
package com.ralnoro.metadata.remote;

/**
 * A metadata request failed.
 */
public class MdException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MdException() {
        super();
    }

    public MdException(String message) {
        super(message);
    }

    public MdException(String message, Throwable cause) {
        super(message, cause);
    }

    public MdException(Throwable cause) {
        super(cause);
    }
}
