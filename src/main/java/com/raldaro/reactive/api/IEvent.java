package com.raldaro.reactive.api;

import java.util.Date;
import java.util.UUID;

/**
 * Json serializable <em>Event</em> data container.
 * <p>
 * Contains all information about an <em>Event</em>.
 * Has getters for all data fields and a setter to switch into anonymous mode.
 * 
 */
public interface IEvent extends JsonSerializable {

    /**
     * Indicates the Product to which this <em>Event</em> belongs.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @return Product GUID Token of the <em>Event</em>
     */
    public UUID getIdProduct();

    /**
     * Indicates the SubProduct to which this <em>Event</em> belongs.
     * <p>
     * Should be <b>null</b> for Product Web Services!
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @return SubProduct GUID Token of the <em>Event</em>
     */
    public UUID getIdSubProduct();

    /**
     * Indicates the type of this <em>Event</em>.
     * 
     * @return Type of the <em>Event</em>
     */
    public EventType getEventType();

    /**
     * Indicates the timestamp of this <em>Event</em>.
     * 
     * @return Timestamp of the <em>Event</em>
     */
    public Date getTimestamp();

    /**
     * Text of this <em>Event</em>, supplied with the sendEvents method of the reactive client API.
     * 
     * @return Text of the <em>Event</em>
     */
    public String getText();

    /**
     * Value for this <em>Event</em>, supplied with the sendEvents method of the reactive client API.
     * 
     * @return Value of the <em>Event</em>
     */
    public String getValue();

    /**
     * SessionId of this <em>Event</em>.
     * 
     * @return SessionId of the <em>Event</em>
     */
    public UUID getIdSession();
    
    /**
     * MachineId of this <em>Event</em>.
     * 
     * @return MachineId of the <em>Event</em>
     */
    public UUID getIdMachine();

    /**
     * UserId of this <em>Event</em>, supplied with the initial creation of the reactive client.
     * 
     * @return UserId of the <em>Event</em>
     */
    public String getIdUser();

    /**
     * Contains optional values for this <em>Event</em>, supplied with the sendEvents method of the reactive client API.
     * 
     * @return Optional Values of the <em>Event</em>
     */
    public IValues getOptionalValues();

    /**
     * Used to set the transmission mode for this <em>Event</em>.
     * <p>
     * For internal use only.
     * 
     * @param anonymous Sets if this <em>Event</em> is transmitted anonymously or not
     */
    public void setAnonymous(boolean anonymous);
}
