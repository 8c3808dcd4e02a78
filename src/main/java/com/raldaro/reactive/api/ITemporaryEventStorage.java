package com.raldaro.reactive.api;

import java.util.List;

/**
 * Interface for storing <em>Events</em> temporarily when it could not be transfered to the Reactive service.
 * <p>
 * As opposed to an <em>IPermanentEventStorage</em> implementation, <em>Events</em> stored via an <em>ITemporaryEventStorage</em> implementation should be deleted after loading.
 * Otherwise our current JAVA implementation of reactive would duplicate all <em>Events</em>.
 *
 */
public interface ITemporaryEventStorage {

    /**
     * Temporarily stores the list of <em>Events</em> to the local machine.
     * <p>
     * The <em>Events</em> to be stored will presumably be in the list returned by the last call of <strong>loadTemporaryEvents</strong>.
     * <p>
     * From the implementators point of view there's no need to care about it. All it must provide, seen from the consumer, is konsistent behavior.
     * Only the <em>Events</em> belonging to this consumer will be stored and later retrieved only by this consumer. It's a pure FIFO queue as seen
     * by the consumer
     * <p>
     * One must be aware that a call of this method must store the events as a whole or thrown an exception otherwise.
     * 
     * @param events List of <em>Events</em> to store
     * @throws SaveEventsFailed If storing <em>Events</em> fails
     */
    public void saveEventsTemporarily(List<IEvent> events) throws SaveEventsFailed;

    /**
     * Blocking method to load a list of <em>Events</em> stored temporarily to the local machine.
     * <p>
     * Do not know when the events may arrive but you can be sure that events stored are returned
     * after calling loadTemporaryEvents - except: <em>Events</em> stored during the call are delayed until the next call
     * <p>
     * The list must contain all <em>Events</em> stored by the last call of <strong>saveEventsTemporarily</strong>.
     * <p>
     * All events stored since the last call of <strong>loadTemporaryEvents</strong>
     * will be returned by the next call of <strong>loadTemporaryEvents</strong>. Do not know when the events may arrive but you can be sure that events are returned
     * in that order they were stored: first in - first out.
     * 
     * @return List of all <em>Events</em> stored temporarily that belong to that <em>ITemporaryEventStorage</em> instance, never null
     * @throws LoadEventsFailed If <em>Events</em> cannot be loaded for any implementation specific reason
     */
    public List<IEvent> loadTemporaryEvents() throws LoadEventsFailed;
}
