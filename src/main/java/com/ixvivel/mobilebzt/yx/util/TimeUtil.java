package com.ixvivel.mobilebzt.yx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns times in milliseconds into the texts the screens and the server use, and back. Each
 * numbered method has its own pattern; a text that does not parse gives 0.
 */
public class TimeUtil {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";
	private static final String DATE = "yyyy-MM-dd";

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static long parse(String date, String pattern) {
		if (date == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** yyyy-MM-dd HH:mm:ss, the server's time stamps. */
	public static String longToDate(long time) {
		return format(time, DATE_TIME);
	}

	/** yyyy-MM-dd HH:mm, check and review times on screen. */
	public static String longToDate1(long time) {
		return format(time, DATE_MINUTE);
	}

	/** yyyy-MM-dd. */
	public static String longToDate2(long time) {
		return format(time, DATE);
	}

	/** yyyy-MM-dd, planned review dates. */
	public static String longToDate3(long time) {
		return format(time, DATE);
	}

	/** yyyy, the evaluation year. */
	public static String longToDate4(long time) {
		return format(time, "yyyy");
	}

	/** yyyyMMdd, the date part of a record's number. */
	public static String longToDate5(long time) {
		return format(time, "yyyyMMdd");
	}

	/** The text to show (yyyy-MM-dd HH:mm) and the time itself as a text. */
	public static String[] longToDate6(long time) {
		return new String[] { format(time, DATE_MINUTE), String.valueOf(time) };
	}

	/** HH:mm, a time of today. */
	public static String longToDate7(long time) {
		return format(time, "HH:mm");
	}

	/** Parses yyyy-MM-dd (a longer text is read up to its date). */
	public static long dateToLong(String date) {
		return parse(date, DATE);
	}

	/** Parses yyyy-MM-dd HH:mm. */
	public static long dateToLong1(String date) {
		return parse(date, DATE_MINUTE);
	}

	/** Parses yyyy-MM-dd. */
	public static long dateToLong2(String date) {
		return parse(date, DATE);
	}

	/** Parses yyyy-MM-dd HH:mm:ss. */
	public static long dateToLong3(String date) {
		return parse(date, DATE_TIME);
	}

	/** 0:00 of the day of the given time. */
	public static long getTimesMorning(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** The last millisecond of the day of the given time. */
	public static long getTimesNight(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getTimesMorning(time));
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis() - 1;
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public static String getStringDate() {
		return format(System.currentTimeMillis(), DATE_TIME);
	}

	/** A time given in seconds, in the pattern of the format. */
	public static String getDate(long seconds, DateFormatEnum format) {
		return format(seconds * 1000L, format.getFormat());
	}

	/**
	 * The prefix followed by the span between two yyyy-MM-dd HH:mm:ss times, as days, hours and
	 * minutes.
	 */
	public static String getDifTime(String prefix, String from, String to) {
		long dif = Math.abs(parse(to, DATE_TIME) - parse(from, DATE_TIME)) / 60000;
		long days = dif / (24 * 60);
		long hours = dif / 60 % 24;
		long minutes = dif % 60;
		return prefix + (days > 0 ? days + "天" : "") + (days > 0 || hours > 0 ? hours + "小时" : "")
				+ minutes + "分钟";
	}
}
