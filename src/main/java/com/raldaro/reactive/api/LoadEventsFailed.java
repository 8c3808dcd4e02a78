package com.raldaro.reactive.api;

/**
 * Exception class used when loading events fails.
 * Allows to store a cause.
 */
public class LoadEventsFailed extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new LoadEventsFailed exception.
     * 
     * @param cause Cause for the exception.
     */
    public LoadEventsFailed(Exception cause) {
        // Keeps the underlying exception as the cause so it can be logged.
        super(cause);
    }

}
