/* Stand-in for the maker's scheduling library: the error of a deployment or scheduling call. */
package com.ralnoro.scheduler.model;

/**
 * A deployment or scheduling step failed.
 */
public class SchedulerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     */
    public SchedulerException(String message) {
        super(message);
    }
}
