/*
 * Holds one analytics event and converts it to and from JSON. The constructors store the fields
 * with the anonymous flag off. getJson writes one key layout, and getEvent reads that same layout
 * back, taking the product id from the caller. getEventFromReactiveJson reads a second layout that
 * carries the product id itself and uses other key names for the date and the optional values.
 * Both readers mark an event anonymous exactly when its MachineId is empty, which matches the
 * empty ids getJson writes for anonymous events.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.Values;
import com.raldaro.reactive.impl.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements IEvent {

    private UUID          idProduct;

    private UUID          idSubProduct;

    private EventType     eventType;

    private Date          timestamp;

    private String        text;

    private String        value;

    private UUID          idSession;

    private UUID          idMachine;

    private String        idUser;

    /**
     * Off after construction; when set, getJson writes empty MachineId and UserHash instead of the
     * stored machine and user ids.
     */
    private boolean       anonymous;

    /**
     * Extra key/value pairs written as a nested object under AddValues; getJson calls getJson on
     * this object, so it must not be null.
     */
    private IValues       optionalValues;

    public Event(UUID idProduct, UUID idSubProduct, EventType eventType, Date timestamp,
                 String text, String value, UUID idSession, UUID idMachine, String idUser, IValues optionalValues) {

        this.idProduct = idProduct;
        this.idSubProduct = idSubProduct;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.text = text;
        this.value = value;
        this.idSession = idSession;
        this.idMachine = idMachine;
        this.idUser = idUser;
        this.optionalValues = optionalValues;

        // Anonymity is never a constructor argument; callers and the static readers turn it on
        // through setAnonymous after building the event.
        this.anonymous = false;
    }

    public Event(UUID idProduct, UUID idSubProduct, EventType eventType, Date timestamp,
                 String text, String value, UUID idSession, UUID idMachine, String idUser) {
        // Gives the event an empty Values set so getJson always has an object to write under
        // AddValues.
        this(idProduct, idSubProduct, eventType, timestamp, text, value, idSession, idMachine, idUser, new Values());
    }

    @Override
    public JSONObject getJson() throws JSONException {

        // The product id is not written, which is why getEvent needs it passed back in.
        // idSubProduct, eventType, timestamp and idSession are dereferenced here, so a null in any
        // of them throws NullPointerException.
        JSONObject json = new JSONObject();
        json.put("SubProductToken", idSubProduct.toString());
        json.put("Type", eventType.toString());
        json.put("Time", DateUtils.FORMAT_FULL_ISO_8601_UTC.format(timestamp));
        json.put("Text", text);
        json.put("Value", value);
        json.put("SessionId", idSession.toString());

        // For anonymous events both ids become empty strings, so idMachine may be null here
        // without failing.
        if (anonymous) {
            json.put("MachineId", "");
            json.put("UserHash", "");
        } else {
            json.put("MachineId", idMachine.toString());
            json.put("UserHash", idUser);
        }

        json.put("AddValues", optionalValues.getJson());

        return json;
    }

    public static IEvent getEvent(JSONObject json, UUID idProduct) throws JSONException {

        try {
            // Each getString throws JSONException when its key is missing; a malformed UUID or an
            // unknown type name throws IllegalArgumentException, which is not caught and leaves
            // the method unwrapped.
            UUID idSubProduct = UUID.fromString(json.getString("SubProductToken"));
            EventType eventType = EventType.valueOf(json.getString("Type"));
            Date timestamp = DateUtils.FORMAT_FULL_ISO_8601_UTC.parse(json.getString("Time"));
            String text = json.getString("Text");
            String value = json.getString("Value");
            UUID idSession = UUID.fromString(json.getString("SessionId"));
            String machineId = json.getString("MachineId"); // empty for an anonymous event
            // An empty MachineId gives a null machine id and an anonymous event; UserHash is still
            // read, so it comes back as the empty string getJson wrote.
            UUID idMachine = machineId.isEmpty() ? null : UUID.fromString(machineId);
            String idUser = json.getString("UserHash");
            Values additionalValues = Values.getValues(json.getJSONObject("AddValues"));

            Event event = new Event(idProduct, idSubProduct, eventType, timestamp, text, value, idSession, idMachine, idUser, additionalValues);
            event.setAnonymous(machineId.isEmpty());
            return event;

        } catch (ParseException e) {
            // Wraps date parse failures so callers handle a bad Time value as a JSONException like
            // every other format error.
            throw new JSONException(e);
        }
    }

    public static IEvent getEventFromReactiveJson(JSONObject json) throws JSONException {

        try {
            UUID idProduct = UUID.fromString(json.getString("ProductID"));
            UUID idSubProduct = UUID.fromString(json.getString("SubProductID"));
            EventType eventType = EventType.valueOf(json.getString("Type"));
            // Cuts fractional seconds to three digits before parsing: a value ending in
            // 45.1234567Z becomes 45.123Z. With fewer than three digits, such as 45.12Z, the
            // pattern does not match and the text is parsed unchanged.
            Date timestamp = DateUtils.FORMAT_FULL_ISO_8601_UTC.parse(json.getString("ClientDate").replaceFirst("(\\.\\d{3})\\d*Z$", "$1Z"));
            String text = json.getString("Text");
            String value = json.getString("Value");
            UUID idSession = UUID.fromString(json.getString("SessionId"));
            String machineId = json.getString("MachineId"); // empty for an anonymous event
            UUID idMachine = machineId.isEmpty() ? null : UUID.fromString(machineId);
            String idUser = json.getString("UserHash");
            // This layout keeps the optional values under OptionalValues, not AddValues as getJson
            // writes them, so getJson output cannot be read by this method.
            Values additionalValues = Values.getValues(json.getJSONObject("OptionalValues"));

            Event event = new Event(idProduct, idSubProduct, eventType, timestamp, text, value, idSession, idMachine, idUser, additionalValues);
            event.setAnonymous(machineId.isEmpty());
            return event;

        } catch (ParseException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public UUID getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(UUID idProduct) {
        this.idProduct = idProduct;
    }

    @Override
    public UUID getIdSubProduct() {
        return idSubProduct;
    }

    public void setIdSubProduct(UUID idSubProduct) {
        this.idSubProduct = idSubProduct;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public UUID getIdSession() {
        return idSession;
    }

    public void setIdSession(UUID idSession) {
        this.idSession = idSession;
    }

    @Override
    public UUID getIdMachine() {
        return idMachine;
    }

    public void setIdMachine(UUID idMachine) {
        this.idMachine = idMachine;
    }

    @Override
    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    @Override
    public IValues getOptionalValues() {
        return optionalValues;
    }

    public void setOptionalValues(IValues additionalValues) {
        this.optionalValues = additionalValues;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

}
