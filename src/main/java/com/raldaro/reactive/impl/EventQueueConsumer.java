/*
 * Runs one transfer cycle per call to run. It drains a batch from the event queue, adds any events
 * held in temporary storage, and writes only the freshly queued batch to permanent storage. It
 * then sends the combined list. If sending fails or the thread is interrupted, the combined list
 * goes back to temporary storage so a later run retries it. Load failures and permanent-save
 * failures are logged and do not stop the send.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.IEventQueue;
import com.raldaro.reactive.api.IEventQueueConsumer;
import com.raldaro.reactive.api.IEventSender;
import com.raldaro.reactive.api.IPermanentEventStorage;
import com.raldaro.reactive.api.ITemporaryEventStorage;
import com.raldaro.reactive.api.LoadEventsFailed;
import com.raldaro.reactive.api.SaveEventsFailed;
import com.raldaro.reactive.api.SendEventsFailed;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Queue consumer to transfer <em>Events</em> from an <em>EventQueue</em> via an <em>EventSender</em> into an <em>PermanentEventStorage</em>.
 * <p>
 * In case of a transfer error, <em>Events</em> are stored temporarily via an <em>TemporaryEventStorage</em>.
 */
public class EventQueueConsumer implements IEventQueueConsumer {

    private static final Logger LOGGER = Logger.getLogger(EventQueueConsumer.class);

    /**
     * Batch size per run; with 250 events queued, one run takes 100 and leaves 150 for later runs.
     */
    private static final int MAX_EVENTS_FROM_QUEUE = 100;

    private final IEventQueue eventQueue;
    private final IEventSender eventSender;
    private final ITemporaryEventStorage temporaryEventStorage;
    private final IPermanentEventStorage permanentEventStorage;

    public EventQueueConsumer(IEventQueue eventQueue, IEventSender eventSender, ITemporaryEventStorage eventStorage, IPermanentEventStorage permanentEventStorage) {
        this.eventQueue = eventQueue;
        this.eventSender = eventSender;
        this.temporaryEventStorage = eventStorage;
        this.permanentEventStorage = permanentEventStorage;
    }

    @Override
    public void run() {
        LOGGER.debug("queue consumer started");

        List<IEvent> eventsFromQueue = null;
        List<IEvent> eventsFromDisk = null;
        try {
            eventsFromQueue = eventQueue.loadEvents(MAX_EVENTS_FROM_QUEUE);
            try {
                // Temporary storage is expected to delete what it returns, so these events now
                // exist only in this list until they are sent or saved again.
                eventsFromDisk = temporaryEventStorage.loadTemporaryEvents();
            } catch (LoadEventsFailed e) { // still send the events taken from the queue
                LOGGER.error(LoggingUtils.getExceptionMessage(e));
                eventsFromDisk = new ArrayList<>();
            }

            try {
                LOGGER.debug("taken " + eventsFromQueue.size() + " events from queue");

                try {
                    // Only queue events are saved here; events coming from disk already passed
                    // through this step in the run that first drained them.
                    permanentEventStorage.saveEvents(eventsFromQueue);
                } catch (SaveEventsFailed e) { // still send the events
                    LOGGER.error(LoggingUtils.getExceptionMessage(e));
                }

                LOGGER.debug("taken " + eventsFromDisk.size() + " events from disk");

                // Merging into eventsFromQueue means every later save of that list, on send
                // failure or interrupt, also keeps the disk events.
                eventsFromQueue.addAll(eventsFromDisk);
                if (!eventsFromQueue.isEmpty()) {
                    eventSender.sendEvents(eventsFromQueue);
                }

            } catch (SendEventsFailed e) {
                LOGGER.info(LoggingUtils.getExceptionMessage(e));
                LOGGER.info("sending events failed, storing events to disk");
                // If this temporary save fails, SaveEventsFailed reaches the outer catch and is
                // only logged.
                temporaryEventStorage.saveEventsTemporarily(eventsFromQueue);
            }
        } catch (SaveEventsFailed e) {
            LOGGER.error(LoggingUtils.getExceptionMessage(e));
        } catch (InterruptedException e) { // keep the events, including those loaded from temporary storage
            // Null means the interrupt happened inside loadEvents, before any batch was held.
            if (eventsFromQueue != null) {
                try {
                    temporaryEventStorage.saveEventsTemporarily(eventsFromQueue);
                } catch (SaveEventsFailed ee) {
                    LOGGER.error(LoggingUtils.getExceptionMessage(ee));
                }
            }
            LOGGER.debug(LoggingUtils.getExceptionMessage(e));
            Thread.currentThread().interrupt(); // re-set interrupted status
        }

        LOGGER.debug("queue consumer ended");
    }
}
