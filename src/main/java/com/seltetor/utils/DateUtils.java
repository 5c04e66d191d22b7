package com.seltetor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text with a SimpleDateFormat pattern, in the device's time zone.
 */
public class DateUtils {

	/**
	 * Null when the text is null or does not match the pattern.
	 */
	public static Date getDateFromString(String dateString, String pattern) {
		if (dateString == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "" for a null date.
	 */
	public static String getDateString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/**
	 * The same day at midnight.
	 */
	public static Date dateWithoutTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
