package com.raldaro.reactive.api;

/**
 * Exception class used when saving events fails.
 * Allows to store a cause.
 */
public class SaveEventsFailed extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new SaveEventsFailed exception.
     * 
     * @param cause Cause for the exception.
     */
    public SaveEventsFailed(Exception cause) {
        // Keeps the underlying exception as the cause so it can be logged.
        super(cause);
    }
}
