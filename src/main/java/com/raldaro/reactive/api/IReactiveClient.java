package com.raldaro.reactive.api;

import java.nio.file.Path;

/**
 * Interface to the Reactive client.
 * <p>
 * Is used by the Product-specific implementations {@link IProductReactiveClient} and {@link ISubProductReactiveClient}.
 */
public interface IReactiveClient {

    /**
     * To transfer <em>Events</em> to the reactive service, this method has to be called. If called events will start transmission.
     */
    public void activateTransmitQueue();

    /**
     * Deactivates transmission and stores events temporarily.
     * Also prevents event queue from growning.
     * <p>
     * The call to this method is optional.
     */
    public void deactivateTransmitQueue(boolean cleanAllExistedEvents);

    /**
     * Returns the current opt-in state for sending events to the reactive service.
     * 
     * @return opt-in state
     */
    public boolean getOptInState();

    /**
     * Returns the interval time between transmission attempts, default: 5 minutes.
     * 
     * @return Interval time in minutes
     */
    public long getQueueInterval();

    /**
     * Returns the number of <em>Events</em> queued for transmission to the reactive service until the queue is full, default: 1000.
     * 
     * @return Size of the <em>Event</em> Queue
     */
    public int getQueueSize();

    /**
     * Returns the state of the <em>Events</em> Queue.
     * <ul>
     * <li>In the <b>Online</b> state <em>Events</em> are transmitted to the reactive service.
     * <li>In <b>Offline</b> <em>Events</em> are stored temporarily.
     * </ul>
     * <p>
     * In order for an <b>Online</b> Product to be recognized by the reactive service, the Product has to be enrolled.
     * <p>
     * Within the Reactive Portal, "Enrolling a Product" is done by enabling <b>Am I On?</b> for the affected Reactive Account.
     * 
     * @return State of transmission
     */
    public QueueState getQueueState();

    /**
     * Changes the opt-in state for sending events to the reactive service.
     * <ul>
     * <li>The value <b>true</b> starts sending events to the reactive service immediately.
     * <li>The value <b>false</b> allows sending events after a user opts in.
     * </ul>
     * 
     * @param optIn opt-in state to set for sending events
     */
    public void setOptInState(boolean optIn);

    /**
     * Sets the interval time between transmission attempts.
     * 
     * @param queueInterval Interval time in seconds
     */
    public void setQueueInterval(long queueInterval);

    /**
     * Sets the number of <em>Events</em> queued for transmission to the reactive service until the queue is full.
     * <p>
     * Minimum: 100, Maximum: 100000
     * <p>
     * Note: a change of the size of the <em>Event</em> queue is only possible if the queue state is in <b>offline</b> mode!
     * 
     * @param size Size of the <em>Event</em> queue
     */
    public void setQueueSize(int size);

    /**
     * Deprecated method to change the state of the <em>Events</em> queue.
     * 
     * @param q State of the <em>Event</em> queue
     * @deprecated Use {@link #activateTransmitQueue()} and {@link #deactivateTransmitQueue(boolean)}
     */
    @Deprecated
    public void setQueueState(QueueState q);

    /**
     * Returns the anonymization state. Users of the client library (SubProductClients) can set it individually.
     * 
     * @return Anonymization state
     */
    public boolean isAnonymization();

    /**
     * Sets the anonymization state for this client library and all related SubProductClients.
     * 
     * @param anonymization Anonymization state
     */
    public void setAnonymization(boolean anonymization);

    /**
     * Returns if the event queue state is restored from persistent storage after crashed program exit.
     * 
     * @return true if enabled
     */
    public boolean isQueueStored();

    /**
     * Sets the state of storing the event queue state to persistent storage while program exit or health check failure.
     * This value is inherited to all related SubProductClients.
     * 
     * @param queueStored
     */
    public void setQueueStored(boolean queueStored);

    /**
     * Sets the location where the event queue states are persistently stored.
     * This path is inherited to all related SubProductClients.
     * 
     * @param queueStoragePath
     */
    public void setQueueStoragePath(Path queueStoragePath);

    /**
     * For internal use only.
     * Sets the tier for a client.
     * This determines where the event will be placed.
     */
    public void setTier(String tier);
}
