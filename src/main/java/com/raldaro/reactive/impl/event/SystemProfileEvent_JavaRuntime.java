/*
 * Builds a SystemProfile event whose optional values add the Java runtime name and version from
 * system properties.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_JavaRuntime extends Event {

	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_JavaRuntime.class);

	public SystemProfileEvent_JavaRuntime(UUID idProduct, UUID idSubProduct, Date timestamp, String text, UUID idSession,
			UUID idMachine, String idUser, IValues optionalValues) {

		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "", idSession, idMachine,
				idUser, getAppendedValues(optionalValues));
	}

	private static IValues getAppendedValues(IValues values) {

		try {
			// getProperty returns null for an unset property. A SecurityException from it is
			// logged below, and the event is still built with any keys added so far.
			values.add("Runtime.Name", System.getProperty("java.runtime.name"));
			values.add("Runtime.Version", System.getProperty("java.runtime.version"));

		} catch (Exception e) {
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}

		return values;
	}

}
