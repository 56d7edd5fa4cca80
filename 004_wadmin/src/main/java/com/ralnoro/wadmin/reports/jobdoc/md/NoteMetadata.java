package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.TextStore;

/**
 * A note attached to a documented object, with its text.
 */
public class NoteMetadata extends BaseMetadata {

    private String m_sStoredText;

    /**
     * @param note the repository's text store
     */
    public NoteMetadata(TextStore note) {
        super(note.getRepositoryID(), note.getName(), note.getFQID(), note.getDesc(), note.getMetadataCreated(), note.getMetadataUpdated());
    }

    public String getStoredtext() {
        return m_sStoredText;
    }

    public void setStoredtext(String s) {
        m_sStoredText = s;
    }
}
