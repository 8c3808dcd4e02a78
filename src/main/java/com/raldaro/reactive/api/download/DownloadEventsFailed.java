package com.raldaro.reactive.api.download;

/**
 * Exception class used when downloading events fails.
 * Allows to store a cause.
 */
public class DownloadEventsFailed extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new DownloadEventsFailed exception.
     */
    public DownloadEventsFailed() {
        // Used for failures that have no underlying exception.
        super();
    }

    /**
     * Creates a new DownloadEventsFailed exception.
     * 
     * @param cause Cause for the exception.
     */
    public DownloadEventsFailed(Exception cause) {
        // Keeps the underlying exception as the cause for logging and inspection.
        super(cause);
    }
}
