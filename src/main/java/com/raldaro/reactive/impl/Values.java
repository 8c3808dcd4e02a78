/*
 * Holds a string-to-string map of extra event values in insertion order, converted to and from
 * org.json objects. The add overloads validate each key and store numbers and booleans as their
 * String.valueOf text.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.IValues;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Values extends LinkedHashMap<String, String> implements IValues {
	
	private static final long serialVersionUID = 1L;

	/**
	 * One or more letters, digits, dots, underscores or hyphens: "os.name" passes, while "os name"
	 * and the empty string fail.
	 */
	private static final String REGEXP_VALID_KEY = "[A-Za-z0-9\\._-]+";
	
	public Values() {}	
	
	public Values(Map<? extends String, ? extends String> map) {
		super(map);
	}

	@Override
	public JSONObject getJson() throws JSONException {
		JSONObject json = new JSONObject();
		for(Map.Entry<String, String> additionalValue : this.entrySet()) {
			json.put(additionalValue.getKey(), additionalValue.getValue());
		}
		return json;
	}
	
	/**
	 * Each key is read back with getString; keys are not validated on this path.
	 */
	public static Values getValues(JSONObject json) throws JSONException {
		Values values = new Values();
		Iterator<String> keysIterator = json.keys();
		while(keysIterator.hasNext()) {
			String key = keysIterator.next();
			values.put(key, json.getString(key));
		}
		return values;
	}
	
	@Override
	public void add(String label, String value){
		assertValidKey(label);
		this.put(label, value);
	}	
	
	@Override
	public void add(String label, int value){
		assertValidKey(label);
		// For example, 42 is stored as "42", and the boolean overload stores true as "true".
		this.put(label, String.valueOf(value));
	}
	
	@Override
	public void add(String label, long value){
		assertValidKey(label);
		this.put(label, String.valueOf(value));
	}	
	
	@Override
	public void add(String label, boolean value){
		assertValidKey(label);
		this.put(label, String.valueOf(value));
	}	

	private static void assertValidKey(String key){
		// A mismatch throws an unchecked RuntimeException; a null key throws NullPointerException
		// from matches.
		if(!key.matches(REGEXP_VALID_KEY)){
			throw new RuntimeException("invalid additional/optional value's key");
		}
	}	
}
