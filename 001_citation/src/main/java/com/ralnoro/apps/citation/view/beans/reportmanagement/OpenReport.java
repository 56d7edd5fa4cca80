package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.rom2.CitationSection;

/**
 * A report a user has open in the report builder, and the section being worked on.
 */
public class OpenReport {

    private final String _name;
    private final CitationSection _currentSection;

    public OpenReport(String name, CitationSection currentSection) {
        _name = name;
        _currentSection = currentSection;
    }

    public String getName() {
        return _name;
    }

    /** The section the builder's dialogs work on. */
    public CitationSection getCurrentCitationSection() {
        return _currentSection;
    }
}
