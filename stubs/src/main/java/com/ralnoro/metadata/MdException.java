/* Stand-in for the metadata client library: the error the local metadata API reports. It extends
   the remote one, so code written against either API catches it. */
package com.ralnoro.metadata;

/**
 * A metadata request failed.
 */
public class MdException extends com.ralnoro.metadata.remote.MdException {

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
