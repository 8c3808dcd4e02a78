/*
 * Builds a SystemProfile event whose optional values list every file system root with its total,
 * free and usable space in bytes.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Disks extends Event {

	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Disks.class);

	public SystemProfileEvent_Disks(UUID idProduct, UUID idSubProduct, Date timestamp, String text,
			UUID idSession, UUID idMachine, String idUser, IValues optionalValues) {

		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "",
				idSession, idMachine, idUser, getAppendedValues(optionalValues));

	}

	private static IValues getAppendedValues(IValues values) {

		try {

			File[] roots = File.listRoots();
			// Keys are numbered from 1: with two roots this adds Disks.Count 2, then Disks_1.Total
			// through Disks_2.Usable.
			values.add("Disks.Count", roots.length);
			for (int i = 0; i < roots.length; i++) {
				File root = roots[i];
				values.add("Disks_" + (i + 1) + ".Total", root.getTotalSpace());
				values.add("Disks_" + (i + 1) + ".Free", root.getFreeSpace());
				values.add("Disks_" + (i + 1) + ".Usable", root.getUsableSpace());
			}

		} catch (Exception e) {
			// A failure is logged, and the event is still built with whatever keys were added
			// before it.
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}

		return values;
	}

}
