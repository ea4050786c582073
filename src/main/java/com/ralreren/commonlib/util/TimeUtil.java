/*
 * Date helpers in the default time zone and locale: format and parse with a pattern, and get local
 * midnight today.
 */
package com.ralreren.commonlib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /** Formats epoch milliseconds in the default time zone, e.g. pattern "HH:mm". */
    public static String formatTime(long millis, String pattern) {
        // A new formatter is made per call, so threads never share SimpleDateFormat state.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Parses text with the pattern into epoch milliseconds; 0 when it doesn't parse. */
    public static long parseTime(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            // Since 0 is also a valid epoch time, callers can't tell a failure from that instant.
            return 0;
        }
    }

    /** Today at local midnight. */
    public static Date getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        // Zeroing the hour, minute, second and millisecond of the current time gives the start of
        // today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
