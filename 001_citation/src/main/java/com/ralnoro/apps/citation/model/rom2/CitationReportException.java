package com.ralnoro.apps.citation.model.rom2;

/**
 * A change to the report model was refused.
 */
public class CitationReportException extends Exception {

    public CitationReportException(String message) {
        super(message);
    }
}
