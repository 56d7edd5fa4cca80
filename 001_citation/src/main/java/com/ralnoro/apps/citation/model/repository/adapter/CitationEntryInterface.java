package com.ralnoro.apps.citation.model.repository.adapter;

/**
 * Names that repository entries of the web part use in their properties.
 */
public interface CitationEntryInterface {

    /** Property holding the number of comments on an entry. */
    String COMMENT_COUNT_ATTRIBUTE = "CommentCount";

    /** Timestamp of the entry's latest comment. */
    String COMMENTS_TIMESTAMP_NAME = "Comments Date";
}
