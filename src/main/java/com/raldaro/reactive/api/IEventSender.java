package com.raldaro.reactive.api;

import java.util.List;

/**
 * Sender object to transmit a list of <em>Events</em> to the reactive service.
 */
public interface IEventSender {

    /**
     * Method for transmitting <em>Events</em> loaded from a {@link com.raldaro.reactive.api.IEventQueue IEventQueue} via the REST API to the reactive service.
     * <p>
     * To do this, <em>Events</em> are converted into JSON objects, then into a JSON array and then into a JSON string.
     * This JSON string is then uploaded via HTTPS to the reactive service.
     * <p>
     * When uploading <em>Events</em> fail, these <em>Events</em> can be stored temporary via {@link com.raldaro.reactive.api.ITemporaryEventStorage ITemporaryEventStorage}.
     * 
     * @param events List of <em>Events</em> to transmit
     * @throws InterruptedException Sleeping in between retry attempts was interrupted
     * @throws SendEventsFailed Transission failed <em>maxTransmissionFailures</em> times
     */
    public void sendEvents(List<IEvent> events) throws InterruptedException, SendEventsFailed;
}
