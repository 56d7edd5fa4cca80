/* Stand-in for the maker's query (expression builder) library: collects the messages (errors and
 * warnings) of query operations. */
package com.ralnoro.query.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps messages in the order they were reported.
 */
public class MessageHandler {

    private final List m_errors = new ArrayList();

    /**
     * Creates an empty handler.
     */
    public MessageHandler() {
    }

    /**
     * Reports an error.
     *
     * @param message the error text
     */
    public void addError(String message) {
        m_errors.add(message);
    }

    /**
     * Returns the errors reported so far.
     *
     * @return the error texts
     */
    public List getErrors() {
        return new ArrayList(m_errors);
    }
}
