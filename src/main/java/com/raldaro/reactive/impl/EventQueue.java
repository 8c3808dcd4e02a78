/*
 * Bounded FIFO of events that never rejects a new one: put drops the oldest event when the queue
 * is full, and loadEvents drains a batch without waiting on an empty queue.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.IEventQueue;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

public class EventQueue extends ArrayBlockingQueue<IEvent> implements IEventQueue {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(EventQueue.class);

    public EventQueue(int capacity) {
        super(capacity);
    }

    @Override
    public void put(IEvent event) throws InterruptedException {
        if (remainingCapacity() == 0) {
            // Dropping the head keeps the newest events; if another thread emptied the queue
            // first, remove fails and the failure is only logged.
            try {
                remove();
            } catch (Exception exception) {
                LOGGER.warn("failed attempt to drop event queue head");
                LOGGER.warn(LoggingUtils.getExceptionMessage(exception));
            }
        }
        super.put(event);
    }

    @Override
    public List<IEvent> loadEvents(int max) throws InterruptedException {
        List<IEvent> events = new ArrayList<>();
        // Stops at max or when the queue is empty: with 250 events queued and max 100, 100 are
        // returned and 150 remain.
        while (!isEmpty() && events.size() < max) {
            IEvent event = take();
            events.add(event);
        }
        return events;
    }
}
