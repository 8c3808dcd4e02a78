package com.raldaro.reactive.api;

/**
 * <em>Event</em> type information.
 */
public enum EventType {
    /**
     * Indicates an <em>Event</em> which has been sent because a Product has been started.
     */
    AppStart,

    /**
     * Indicates an <em>Event</em> which has been sent because a Product has been used.
     */
    Feature,

    /**
     * Indicates an <em>Event</em> which has been sent because the configuration of the product has been changed or exported.
     */
    Config,

    /**
     * Indicates an <em>Event</em> which has been sent because the system profile has changed.
     */
    SystemProfile,

    /**
     * Indicates an <em>Event</em> which has been sent because the target system profile has changed.
     */
    TargetSystemProfile,

    /**
     * Indicates an <em>Event</em> which has been sent to measure and record Performance indicators.
     */
    Performance,

    /**
     * Indicates an <em>Event</em> which has been sent to measure and record License Consumption.
     */
    License,

    /**
     * Indicates an <em>Event</em> which has been sent to measure and record Exceptions.
     */
    Exception,

    /**
     * Indicates an <em>Event</em> which has been sent because a Product has been stopped.
     */
    AppStop
}
