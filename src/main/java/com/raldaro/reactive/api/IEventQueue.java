package com.raldaro.reactive.api;

import java.util.List;

/**
 * Blocking <em>Event</em> Queue.
 * <p>
 * Used by the reactive client to collect <em>Events</em> that are consumed in a {@link com.raldaro.reactive.api.IEventQueueConsumer IEventQueueConsumer} Thread.
 */
public interface IEventQueue {

    /**
     * Adds an <em>Event</em> at the current end of the <em>Event</em> Queue.
     * <p>
     * Blocks until space is available.
     * <p>
     * When the queue is full, the Queue Head is removed.
     * 
     * @param event The <em>Event</em> to add
     * @throws InterruptedException Thread interrupted while blocking
     */
    public void put(IEvent event) throws InterruptedException;

    /**
     * Loads a list of the current head <em>Events</em> of a queue.
     * <p>
     * The list returned contains the <em>Events</em> taken from the queue.
     * <ul>
     * <li>When the specified maximum is available, the list contains exactly the specified maximum.
     * <li>When less <em>Events</em> are available, the list contains these available <em>Events</em>. 
     * </ul>
     * 
     * @param max The maximum number of <em>Events</em> to return
     * @return List of the current <em>Event</em> Queue head, empty if the queue is empty
     * @throws InterruptedException Thread interrupted while blocking
     */
    public List<IEvent> loadEvents(int max) throws InterruptedException;
}
