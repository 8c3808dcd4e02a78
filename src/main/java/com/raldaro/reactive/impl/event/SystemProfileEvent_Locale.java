/*
 * Builds a SystemProfile event whose optional values describe the default formatting locale. These
 * are its name, its short and long date and time patterns, its number separators and minus sign,
 * and its AM/PM markers.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Locale extends Event {

	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Locale.class);

	public SystemProfileEvent_Locale(UUID idProduct, UUID idSubProduct, Date timestamp, String text, UUID idSession,
			UUID idMachine, String idUser, IValues optionalValues) {

		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "", idSession, idMachine,
				idUser, getAppendedValues(optionalValues));
	}

	private static IValues getAppendedValues(IValues values) {

		try {

			// Uses the FORMAT category, so a separately set display locale does not affect these
			// values.
			Locale formatLocale = Locale.getDefault(Locale.Category.FORMAT);
			DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(formatLocale);
			DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(formatLocale);

			values.add("Locale.CurrentLocale", formatLocale.toString());
			// The cast assumes the factory returns a SimpleDateFormat; if it does not, the
			// ClassCastException is caught below and every later key is left out.
			values.add("Locale.Shortdateformat", ((SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.SHORT, formatLocale)).toLocalizedPattern());
			values.add("Locale.Shorttimeformat", ((SimpleDateFormat) DateFormat.getTimeInstance(SimpleDateFormat.SHORT, formatLocale)).toLocalizedPattern());
			values.add("Locale.Longdateformat", ((SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.LONG, formatLocale)).toLocalizedPattern());
			values.add("Locale.Longtimeformat", ((SimpleDateFormat) DateFormat.getTimeInstance(SimpleDateFormat.LONG, formatLocale)).toLocalizedPattern());
			// Each separator is a single char turned into a one-character string.
			values.add("Locale.Thousandsseparator", String.valueOf(decimalFormatSymbols.getGroupingSeparator()));
			values.add("Locale.Decimalseparator", String.valueOf(decimalFormatSymbols.getDecimalSeparator()));
			values.add("Locale.Negativesymbol", String.valueOf(decimalFormatSymbols.getMinusSign()));

			String[] amPm = dateFormatSymbols.getAmPmStrings();
			// Only a two-entry array with both entries non-null is used. Otherwise both markers
			// are stored as empty strings, so the two keys are present whenever this point is
			// reached.
			if (amPm != null && amPm.length == 2 && amPm[0] != null && amPm[1] != null) {
				values.add("Locale.AMsymbol", dateFormatSymbols.getAmPmStrings()[0]);
				values.add("Locale.PMsymbol", dateFormatSymbols.getAmPmStrings()[1]);
			} else {
				values.add("Locale.AMsymbol", "");
				values.add("Locale.PMsymbol", "");
			}

		} catch (Exception e) {
			// Any failure is logged, and the event keeps the keys added before it.
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}

		return values;
	}

}
