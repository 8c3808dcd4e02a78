/*
 * Uploads a batch of events as one JSON array in an HTTPS PUT, retrying with growing pauses.
 * sendEvents serializes the list and opens a fresh connection on every attempt. It treats any
 * exception as one failure and throws SendEventsFailed once maxTransmissionFailures attempts have
 * failed. Every request carries the product id in the x-product-token header.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.IEventSender;
import com.raldaro.reactive.api.SendEventsFailed;
import com.raldaro.reactive.impl.utils.CustomSSLSocketFactory;
import com.raldaro.reactive.impl.utils.HttpUtils;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sender object to transmit a list of <em>Events</em> to the reactive service using HTTPS/REST.
 */
public class EventSender implements IEventSender {

    private static final Logger LOGGER = Logger.getLogger(EventSender.class);

    public static final String REACTIVE_SERVICE_URL = "https://events-api.example/events";
    
    /**
     * Shared by all senders and parsed once at class load from REACTIVE_SERVICE_URL.
     */
    public static URL reactiveServiceUrl;
    static
    {
        try {
            reactiveServiceUrl = new URL(REACTIVE_SERVICE_URL);
        } catch (MalformedURLException e) {
            new RuntimeException(e);
        }
    }


    /** Timespan in milliseconds before connection timeout during upload. */
    private static final int CONNECTION_TIMEOUT_MILLISECONDS = 20000;

    private static final String MESSAGE_RETRY = "retrying transmission (%s of %s)";

    /**
     * <em>Product Id</em> for reactive service to which all <em>Events</em> are sent.
     */
    private final UUID productId;
    
    /**
     * Max number of transmission attempts. 
     */
    private final int maxTransmissionFailures;
    
    /**
     * Creates a new EventSender object.
     * 
     * @param productId <em>Product Id</em> in Token format to which all <em>Events</em> are sent
     * @param maxTransmissionFailures Max number of transmission attempts
     */
    public EventSender(UUID productId, int maxTransmissionFailures) {
        this.productId = productId;
        this.maxTransmissionFailures = maxTransmissionFailures;
    }

    @Override
    public void sendEvents(List<IEvent> events) throws InterruptedException, SendEventsFailed {
        // Counts failed attempts; with maxTransmissionFailures at zero or below, the loop never
        // runs and SendEventsFailed is thrown at once.
        int numberOfFailures = 0;

        while (numberOfFailures < maxTransmissionFailures) {
            if (numberOfFailures > 0) {
                LOGGER.info(String.format(MESSAGE_RETRY, String.valueOf(numberOfFailures), String.valueOf(maxTransmissionFailures)));
            }

            try {
                // The connection and the JSON are rebuilt on each attempt, so a JSONException from
                // an event counts as a failure and is retried like a network error.
                String response = HttpUtils.uploadStringViaHttps(getConnection(), convertEventListToJsonArray(events).toString());
                LOGGER.debug("service response = '" + response + "'");
                // Reaching here without an exception counts as success; the response is only
                // logged.
                return;
            } catch (Exception e) {
                LOGGER.warn(LoggingUtils.getExceptionMessage(e));
                numberOfFailures++;

                if (numberOfFailures < maxTransmissionFailures) {
                    // The pause in whole seconds is e raised to the failure count, truncated: 2s
                    // after the first failure, 7s after the second, 20s after the third. With
                    // maxTransmissionFailures 3, the pauses are 2s and 7s, and the third failure
                    // throws without sleeping.
                    int intervalBetweenAttempts = (int) Math.pow(Math.E, (numberOfFailures));
                    LOGGER.info("transmission failed, next attempt in " + intervalBetweenAttempts + "s");
                    Thread.sleep(intervalBetweenAttempts * 1000);
                    if (Thread.currentThread().isInterrupted()) {
                        // Turns a pending interrupt into InterruptedException so the consumer can
                        // keep the batch in temporary storage.
                        throw new InterruptedException();
                    }
                }
            }
        }

        LOGGER.warn("transmission failed");
        throw new SendEventsFailed();
    }

    private HttpsURLConnection getConnection() throws IOException, NoSuchAlgorithmException, KeyManagementException {
        HttpsURLConnection connection = (HttpsURLConnection) reactiveServiceUrl.openConnection();
        // A TLS 1.2 context initialized with null managers, which makes the JDK use its default
        // key and trust managers.
        SSLContext sc = SSLContext.getInstance("TLSv1.2");
        sc.init(null, null, new SecureRandom());

        connection.setSSLSocketFactory(new CustomSSLSocketFactory(sc.getSocketFactory(), reactiveServiceUrl));
        connection.setRequestMethod("PUT");
        connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLISECONDS);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(true);

        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        // Identifies the product that every event in the batch is sent for.
        connection.setRequestProperty("x-product-token", productId.toString());

        return connection;
    }

    /**
     * Converts a list of {@link com.raldaro.reactive.api.IEvent IEvent}s into a json array.
     * 
     * @param events event list
     * @return json array
     * @throws JSONException If an error occurs
     */
    private JSONArray convertEventListToJsonArray(List<IEvent> events) throws JSONException {
        // Each event becomes one array element through its own getJson, in list order.
        JSONArray eventJsonArray = new JSONArray();
        for (IEvent event : events) {
            eventJsonArray.put(event.getJson());
        }
        return eventJsonArray;
    }
}
