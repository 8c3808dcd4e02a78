/*
 * Builds a SystemProfile event whose optional values add the JVM name, version and vendor, plus
 * its processor count and memory figures in bytes.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_VM extends Event {

	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_VM.class);

	public SystemProfileEvent_VM(UUID idProduct, UUID idSubProduct, Date timestamp, String text, UUID idSession,
			UUID idMachine, String idUser, IValues optionalValues) {

		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "", idSession, idMachine,
				idUser, getAppendedValues(optionalValues));
	}

	private static IValues getAppendedValues(IValues values) {

		try {

			values.add("VM.Name", System.getProperty("java.vm.name"));
			values.add("VM.Version", System.getProperty("java.vm.version"));
			values.add("VM.Vendor", System.getProperty("java.vm.vendor"));

			values.add("VM.Cores", Runtime.getRuntime().availableProcessors());
			// Total and free memory come from separate calls, so they are two readings taken a
			// moment apart.
			values.add("VM.Memory.Total", Runtime.getRuntime().totalMemory());
			values.add("VM.Memory.Free", Runtime.getRuntime().freeMemory());

			long maxMemory = Runtime.getRuntime().maxMemory();
			// Runtime.maxMemory returns Long.MAX_VALUE when there is no limit, and that case is
			// stored as an empty string. Any other maximum is stored as its decimal string rather
			// than a number.
			values.add("VM.Memory.Max", maxMemory == Long.MAX_VALUE ? "" : String.valueOf(maxMemory));

		} catch (Exception e) {
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}

		return values;
	}

}
