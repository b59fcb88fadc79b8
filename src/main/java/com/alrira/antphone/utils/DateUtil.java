/*
 * Dates of messages and calls (times in milliseconds).
 */
package com.alrira.antphone.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each call builds a new SimpleDateFormat, so no formatter is shared between threads. The device's
 * default time zone applies: 0 gives "1970-01-01" in UTC.
 */
public class DateUtil {

    public static String formatToDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public static String formatToMinute(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
