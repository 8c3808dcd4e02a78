package com.raldaro.reactive.api;

/**
 * Exception class used when sending events fails.
 */
public class SendEventsFailed extends Exception {

    /**
     * No cause is stored. EventSender throws it after its last failed attempt and only logs the
     * individual errors.
     */
    private static final long serialVersionUID = 1L;
}
