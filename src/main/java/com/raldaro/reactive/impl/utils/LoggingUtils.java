/*
 * Builds one-line log texts for an exception's class and message, and for a named value, which is
 * quoted unless it is null.
 */
package com.raldaro.reactive.impl.utils;

public class LoggingUtils {

	public static String getExceptionMessage(Exception e) {
		return "exception: " + e.getClass().getName() + ": " + e.getMessage();
	}

	public static String getMemberMessage(final String name, final Object value) {
		return "'" + name + "' = " + (value == null ? "null" : "'" + value.toString() + "'");
	}

}
