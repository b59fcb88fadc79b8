/*
 * Call durations and message/call times for lists (times in milliseconds).
 */
package com.alrira.antphone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 75 gives "01:15"; an hour or more gives "1:02:03".
     */
    public static String secToTime(int time) {
        // Zero or negative seconds show as "00:00".
        if (time <= 0) {
            return "00:00";
        }
        // For example, 3723 s gives hour 1, minute 3723 % 3600 / 60 = 2 and second 3 → "1:02:03".
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    public static String toAllTime(long time) {
        // Uses the device's default time zone.
        return new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * Today: the time of day; yesterday: "Yesterday"; within the last week: the weekday;
     * earlier: the date.
     */
    public static String toRecentTime(long time) {
        // days counts calendar days rather than 24-hour spans. So 23:59 yesterday is 1 day ago at
        // 00:01 today.
        int days = daysAgo(time);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
        } else if (days == 1) {
            return "Yesterday";
        } else if (days > 1 && days < 7) {
            return new SimpleDateFormat("EEEE", Locale.US).format(new Date(time));
        }
        return new SimpleDateFormat("MM/dd/yy", Locale.US).format(new Date(time));
    }

    public static boolean IsToday(long time) throws ParseException {
        return daysAgo(time) == 0;
    }

    private static int daysAgo(long time) {
        Calendar then = startOfDay(time);
        Calendar today = startOfDay(System.currentTimeMillis());
        long diff = today.getTimeInMillis() - then.getTimeInMillis();
        // Rounding rather than truncating absorbs a daylight-saving day of 23 or 25 hours. For
        // example, 23 h is 0.958 days and rounds to 1.
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    private static Calendar startOfDay(long time) {
        // Calendar.getInstance uses the default time zone, so midnight here is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
