package com.raldaro.reactive.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Minimal JSON serialization support.
 */
public interface JsonSerializable {

    /**
     * JSON object with the data for transmission.
     * 
     * @return JSON serialized data
     * @throws JSONException
     */
    public JSONObject getJson() throws JSONException;
}
