/*
 * Builds a SystemProfile event whose optional values give the screen count and the current width
 * and height in pixels of each screen.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Displays extends Event {

	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Displays.class);

	public SystemProfileEvent_Displays(UUID idProduct, UUID idSubProduct, Date timestamp, String text,
			UUID idSession, UUID idMachine, String idUser, IValues optionalValues) {

		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "",
				idSession, idMachine, idUser, getAppendedValues(optionalValues));

	}

	private static IValues getAppendedValues(IValues values) {

		try {

			// In a headless environment this call throws HeadlessException, which the catch below
			// logs, leaving no display keys at all.
			GraphicsDevice[] graphicDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			values.add("Displays.DisplayCount", graphicDevices.length);

			for (int i = 0; i < graphicDevices.length; i++) {
				// Devices are numbered from 1, so the first screen's keys are
				// Displays_1.HorizontalResolution and Displays_1.VerticalResolution.
				DisplayMode dm = graphicDevices[i].getDisplayMode();
				values.add("Displays_" + (i + 1) + ".HorizontalResolution", dm.getWidth());
				values.add("Displays_" + (i + 1) + ".VerticalResolution", dm.getHeight());
			}

		} catch (Exception e) {
			// Errors only reduce the data; the event is still constructed.
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}

		return values;
	}

}
