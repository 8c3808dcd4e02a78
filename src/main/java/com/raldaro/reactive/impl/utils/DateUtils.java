/*
 * Holds shared date formatters that can be reused across threads. The UTC ones render any instant
 * in UTC. The round-trip and plain-date ones use the JVM's default time zone, and where the
 * pattern has XXX they append that zone's offset. All use the US locale, so the output does not
 * depend on the system language.
 */
package com.raldaro.reactive.impl.utils;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

public class DateUtils {

	private static final TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");

	public static final FastDateFormat FORMAT_FULL_ISO_8601_UTC = FastDateFormat.getInstance(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TIME_ZONE_UTC, Locale.US);

	/**
	 * XXX writes the default zone's offset, such as +02:00, so the text keeps enough to be parsed
	 * back to the same instant.
	 */
	public static final FastDateFormat FORMAT_FULL_ISO_8601_ROUND_TRIP = FastDateFormat.getInstance(
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);

	public static final FastDateFormat FORMAT_DATE_ISO_8601 = FastDateFormat.getInstance("yyyy-MM-dd",
			Locale.US);

	public static final FastDateFormat FORMAT_DATE_ISO_8601_UTC = FastDateFormat.getInstance("yyyy-MM-dd",
			TIME_ZONE_UTC, Locale.US);

	public static final FastDateFormat FORMAT_FULL_ROUND_TRIP = FastDateFormat.getInstance(
			"yyyy-MM-dd HH:mm:ss.SSS XXX", Locale.US);

	public static final FastDateFormat FORMAT_YEAR_UTC = FastDateFormat.getInstance("yyyy", TIME_ZONE_UTC,
			Locale.US);

	/**
	 * Digits only, with no separators, so the text fits in a file name and sorts in time order.
	 */
	public static final FastDateFormat FORMAT_FULL_FILE_NAME_UTC = FastDateFormat.getInstance(
			"yyyyMMddHHmmssSSS", TIME_ZONE_UTC, Locale.US);

}
