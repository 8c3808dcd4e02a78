package com.raldaro.reactive.api;

/**
 * <em>Event</em> queue in online and offline state.
 */
public enum QueueState {
    /**
     * In the <b>Online</b> state, <em>Events</em> are transmitted to the reactive service.
     */
    Online,
    
    /**
     * In <b>Offline</b> state, <em>Events</em> are just stored, but not transmitted.
     */
    Offline
}
