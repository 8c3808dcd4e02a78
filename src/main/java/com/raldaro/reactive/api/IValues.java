package com.raldaro.reactive.api;

import java.util.Map;

/**
 * Set of key value string tuples. Abstraction for the queue.
 * <p>
 * Used for optional <em>Event</em> data.
 */
public interface IValues extends Map<String, String>, JsonSerializable {

    /**
     * Adds a string value.
     * 
     * @param key
     * @param value
     */
    public void add(String key, String value);

    /**
     * Adds an integer value.
     * 
     * @param key
     * @param value
     */
    public void add(String key, int value);

    /**
     * Adds a long value.
     * 
     * @param key
     * @param value
     */
    public void add(String key, long value);

    /**
     * Adds a boolean value.
     * 
     * @param key
     * @param value
     */
    public void add(String key, boolean value);
}
