/* Stand-in for the maker's query (expression builder) library: the error of a query operation. */
package com.ralnoro.query;

/**
 * A query could not be built or run.
 */
public class QueryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     */
    public QueryException(String message) {
        super(message);
    }
}
