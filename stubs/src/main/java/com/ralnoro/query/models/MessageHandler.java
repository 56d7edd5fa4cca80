/* Stand-in for the maker's query (expression builder) library: takes the messages (errors and
 * warnings) of query operations. Nothing here shows them, so they are not kept. */
package com.ralnoro.query.models;

/**
 * Takes the messages of query operations.
 */
public class MessageHandler {

    /**
     * Creates a handler.
     */
    public MessageHandler() {
    }

    /**
     * Reports an error (not kept: nothing reads the errors).
     *
     * @param message the error text
     */
    public void addError(String message) {
    }
}
