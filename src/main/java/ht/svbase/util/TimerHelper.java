/*
 * Formats and parses dates with SimpleDateFormat, defaulting to the pattern in DATEFORMATE. A new
 * formatter is built on every call, so no formatter is shared between threads. Null input gives
 * null when parsing and DEFAULTTIME when formatting.
 */
package ht.svbase.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerHelper {
	public static final String DATEFORMATE = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Returned in place of a formatted date when the date is null.
	 */
	private static final String DEFAULTTIME = "1899-12-30 00:00:00";

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(String formate) {
		if (formate == null) {
			// A null pattern falls back to DATEFORMATE.
			formate = DATEFORMATE;
		}
		// Built per call since SimpleDateFormat is not thread-safe.
		SimpleDateFormat ft = new SimpleDateFormat(formate);
		return ft.format(new Date());
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString(String date) {
		if (date == null || date.length() == 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATEFORMATE);
		Date tempDate = null;
		try {
			// A string that does not match the pattern logs the error and returns null.
			tempDate = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tempDate;
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString(String date, String format) {
		if (date == null || date.length() == 0) {
			return null;
		}
		// The caller's pattern applies to parsing only here; the one-argument overload always uses
		// DATEFORMATE.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date tempDate = null;
		try {
			tempDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tempDate;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getStringFromDate(Date date) {
		if (date == null) {
			return DEFAULTTIME;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATEFORMATE);
		String tempDate = format.format(date);
		if (tempDate == null) {
			return DEFAULTTIME;
		}
		return tempDate;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getStringFromDate(Date date, String format) {
		if (date == null) {
			return DEFAULTTIME;
		}

		SimpleDateFormat formatter = new SimpleDateFormat(format);

		String tempDate = formatter.format(date);
		if (tempDate == null) {
			return DEFAULTTIME;
		}
		return tempDate;
	}
}
