/*
 * Builds a SystemProfile event whose optional values add the OS type, name, version and
 * architecture.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_OS extends Event {

	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_OS.class);

	public SystemProfileEvent_OS(UUID idProduct, UUID idSubProduct, Date timestamp, String text, UUID idSession,
			UUID idMachine, String idUser, IValues optionalValues) {

		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "", idSession, idMachine,
				idUser, getAppendedValues(optionalValues));
	}

	private static IValues getAppendedValues(IValues values) {

		try {
			// OS.Type comes from the OS environment variable, which System.getenv returns as null
			// when it is not set; the other three come from system properties.
			values.add("OS.Type", System.getenv("OS"));
			values.add("OS.VersionCaption", System.getProperty("os.name"));
			values.add("OS.Version", System.getProperty("os.version"));
			values.add("OS.Architecture", System.getProperty("os.arch"));

		} catch (Exception e) {
			// Failures are logged and do not stop construction.
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}

		return values;
	}

}
