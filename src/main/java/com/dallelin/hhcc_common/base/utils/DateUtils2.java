package com.dallelin.hhcc_common.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates. The backend gives times as ISO-8601 UTC text, "2019-05-01T08:30:00.000Z" (the
 * milliseconds may be left out); these helpers read that and show it in local time.
 */
public class DateUtils2 {

    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String UTC_PATTERN_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Parses a backend UTC time.
     */
    public static Date toLocalDate(String utcTime) throws ParseException {
        if (utcTime == null) {
            throw new ParseException("no time", 0);
        }
        try {
            return utcFormat(UTC_PATTERN).parse(utcTime);
        } catch (ParseException e) {
            return utcFormat(UTC_PATTERN_NO_MILLIS).parse(utcTime);
        }
    }

    /**
     * A time in milliseconds as backend UTC text.
     */
    public static String fromTime2UTC(long millis) {
        return utcFormat(UTC_PATTERN).format(new Date(millis));
    }

    /**
     * A backend UTC time in milliseconds, or 0 when it cannot be read.
     */
    public static long longYMDTZ(String utcTime) {
        try {
            return toLocalDate(utcTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The day count since a backend UTC time, the first local calendar day counting as day 1. Text
     * that is no time throws NumberFormatException.
     */
    public static int getDay(String utcTime) {
        Date start;
        try {
            start = toLocalDate(utcTime);
        } catch (ParseException e) {
            throw new NumberFormatException("not a time: " + utcTime);
        }
        Calendar from = startOfDay(start);
        Calendar to = startOfDay(new Date());
        long days = 0;
        while (from.before(to)) {
            from.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return (int) days + 1;
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Seconds of the day as "HH:mm": 72000 gives "20:00".
     */
    public static String formatHourOrMin(int secondsOfDay) {
        return String.format(Locale.US, "%02d:%02d", secondsOfDay / 3600 % 24, secondsOfDay % 3600 / 60);
    }

    public static String formatCustomTypeDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Local time text read with pattern, or null when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String longToY_M_d(long millis) {
        return formatCustomTypeDate(new Date(millis), "yyyy-MM-dd");
    }

    public static boolean isToday(Date date) {
        return date != null && longToY_M_d(date.getTime()).equals(longToY_M_d(System.currentTimeMillis()));
    }

    /**
     * A backend UTC time as local "yyyy-MM-dd HH:mm:ss"; text that is no time comes back as it is.
     */
    public static String formatDateTime(String utcTime) {
        return formatLocal(utcTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * As formatDateTime, to the minute: "yyyy-MM-dd HH:mm".
     */
    public static String formatDateToMinute(String utcTime) {
        return formatLocal(utcTime, "yyyy-MM-dd HH:mm");
    }

    /**
     * As formatDateTime, to the day: "yyyy-MM-dd".
     */
    public static String formatDateToDay(String utcTime) {
        return formatLocal(utcTime, "yyyy-MM-dd");
    }

    private static String formatLocal(String utcTime, String pattern) {
        if (utcTime == null) {
            return "";
        }
        try {
            return formatCustomTypeDate(toLocalDate(utcTime), pattern);
        } catch (ParseException e) {
            return utcTime;
        }
    }
}
