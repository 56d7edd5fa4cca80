package com.ralnoro.apps.citation.model.iq;

/**
 * A query-engine (metadata) failure, with a number that tells where it happened.
 */
public class CitationIQException extends Exception {

    private final int _code;

    public CitationIQException(Throwable cause, int code) {
        super(cause);
        _code = code;
    }

    public String getMessage() {
        return "[" + _code + "] " + super.getMessage();
    }
}
