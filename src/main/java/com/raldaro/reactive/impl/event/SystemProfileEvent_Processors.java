/*
 * Builds a SystemProfile event whose optional values describe the processor using environment
 * variables.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Processors extends Event {

	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Processors.class);

	public SystemProfileEvent_Processors(UUID idProduct, UUID idSubProduct, Date timestamp, String text,
			UUID idSession, UUID idMachine, String idUser, IValues optionalValues) {

		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "", idSession, idMachine, idUser,
				getAppendedValues(optionalValues));
	}

	private static IValues getAppendedValues(IValues values) {

		try {

			// Only one Processors_1 entry is written, whatever the machine has; each getenv
			// returns null when its variable is not set.
			values.add("Processors_1.Name", System.getenv("PROCESSOR_IDENTIFIER"));
			values.add("Processors_1.Architecture", System.getenv("PROCESSOR_ARCHITECTURE"));
			values.add("Processors_1.Revision", System.getenv("PROCESSOR_REVISION"));
			// The core count is the raw environment string, unlike VM.Cores in
			// SystemProfileEvent_VM, which is an int.
			values.add("Processors_1.NumberOfCores", System.getenv("NUMBER_OF_PROCESSORS"));

		} catch (Exception e) {
			// Errors are logged, and the event is built regardless.
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}

		return values;
	}

}
