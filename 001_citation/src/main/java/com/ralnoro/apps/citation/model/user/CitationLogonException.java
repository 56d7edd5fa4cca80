package com.ralnoro.apps.citation.model.user;

/**
 * A session could not be logged on.
 */
public class CitationLogonException extends Exception {

    public CitationLogonException(String message) {
        super(message);
    }
}
