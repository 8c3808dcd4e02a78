package com.raldaro.reactive.api;

/**
 * Kind of a <em>Feature Event</em>, sent as the <em>Event</em>'s value.
 */
public enum FeatureEventType {
    /**
     * A feature has been entered.
     */
    Enter,

    /**
     * A feature has been left.
     */
    Exit,

    /**
     * A feature's value has been changed.
     */
    Changed,

    /**
     * An item of a click stream.
     */
    ClickStream,

    /**
     * A custom feature value.
     */
    Custom
}
