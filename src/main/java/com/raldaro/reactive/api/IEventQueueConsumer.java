package com.raldaro.reactive.api;

/**
 * Queue consumer to transfer <em>Events</em> from an <em>IEventQueue</em> via an <em>IEventSender</em> into an <em>IPermanentEventStorage</em>.
 * <p>
 * In case of a transfer error, <em>Events</em> are stored temporarily via an <em>ITemporaryEventStorage</em>.
 * <p>
 * <em>Events</em> will be transfered to the reactive service in the following sequence:
 * <ol>
 * <li>Loading a chunk of a maximum size of <em>Events</em> from the <em>IEventQueue</em>.
 * <li>If it was not possible to transfer <em>Events</em> stored temporary in the previous execution, these <em>Events</em> will be loaded from the temporary storage <em>ITemporaryEventStorage</em>.
 * <li>Storing the <em>Events</em> loaded in step 1 to permanent storage <em>IPermanentEventStorage</em>.
 * <li>Try to combine the <em>Events</em> from the current execution and the possibly loaded ones from step 2 and transfer them to the reactive service by executing the <em>IEventSender</em>.
 * <li>If transfer fails save the <em>Events</em> from step 1 using the <em>ITemporaryEventStorage</em> saving the <em>Events</em> that come from the temporary storage.
 * </ol>
 * <b>Important:</b>
 * <p>
 * So permanent storage is done before an attempt to transfer them.
 * This relies on the consistency guarantees of <em>IPermanentEventStorage</em>. From the moment the events are given to the method saveEvents() they are either written to storage as a whole or it is pointed out by an exception.
 * <p>
 * And, of course, this implies that if an exception occurs all <em>Events</em> handled in one execution can be written to the temporary storage.
 */
public interface IEventQueueConsumer extends Runnable {

}
