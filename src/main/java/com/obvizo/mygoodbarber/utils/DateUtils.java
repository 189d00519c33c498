package com.obvizo.mygoodbarber.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between the device's local time and the UTC times of the push API.
 */
public final class DateUtils {

	private static final String PUSH_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm";
	private static final String UTC_INPUT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final String LOCAL_OUTPUT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	private DateUtils() {
	}

	/**
	 * Reads a local "yyyy-MM-dd'T'HH:mm" time and returns a calendar whose instant is moved back
	 * by the device zone offset, so that formatting it in the device zone gives the UTC wall-clock
	 * time. For example, 14:30 in UTC+2 gives a calendar shown as 12:30. Null when the text cannot
	 * be read.
	 */
	public static Calendar toUTC(String localTime) {
		if (localTime == null) {
			return null;
		}
		// Parsed in the device zone: the text is a local time.
		SimpleDateFormat format = new SimpleDateFormat(PUSH_TIME_FORMAT, Locale.getDefault());
		TimeZone zone = TimeZone.getDefault();
		format.setTimeZone(zone);
		Date date;
		try {
			date = format.parse(localTime);
		} catch (ParseException e) {
			return null;
		}
		long millis = date.getTime();
		Calendar calendar = Calendar.getInstance(zone);
		// The offset is taken at the parsed instant, so the daylight saving rule of that date
		// applies, not today's.
		calendar.setTimeInMillis(millis - zone.getOffset(millis));
		return calendar;
	}

	/**
	 * Reads a UTC "yyyy-MM-dd'T'HH:mm:ss'Z'" time and returns it in the device zone as
	 * "yyyy-MM-dd'T'HH:mm:ss". Null when the text is not in that form, e.g. an already converted
	 * value, which has no trailing Z.
	 */
	public static String toLocal(String utcTime) {
		if (utcTime == null) {
			return null;
		}
		// Locale.US so the digits parse the same whatever the device language.
		SimpleDateFormat in = new SimpleDateFormat(UTC_INPUT_FORMAT, Locale.US);
		// The Z is a literal in the pattern and says nothing about the zone, so UTC must be set
		// here.
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date;
		try {
			date = in.parse(utcTime);
		} catch (ParseException e) {
			return null;
		}
		SimpleDateFormat out = new SimpleDateFormat(LOCAL_OUTPUT_FORMAT, Locale.getDefault());
		out.setTimeZone(TimeZone.getDefault());
		return out.format(date);
	}
}
