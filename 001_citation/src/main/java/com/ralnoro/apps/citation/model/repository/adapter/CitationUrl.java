package com.ralnoro.apps.citation.model.repository.adapter;

/**
 * Location of an entry in the repository (its path), with the entry's description. Ordered by
 * location.
 */
public class CitationUrl implements Comparable {

    private final String _url;
    private String _description;

    public CitationUrl(String url) {
        _url = url;
    }

    public void setDescription(String description) {
        _description = description;
    }

    /** The location as text. */
    public String toUrlStr() {
        return _url;
    }

    public int compareTo(Object o) {
        return _url.compareTo(((CitationUrl) o).toUrlStr());
    }
}
