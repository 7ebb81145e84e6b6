/*
 * Converts between Calendar and text with SimpleDateFormat in the US locale, and turns a GMT
 * timestamp into a relative phrase; the parsing methods answer null or an empty string rather than
 * throwing.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static String calenderToStr(Calendar calendar, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        // Formats in the calendar's own zone, not the device default, so the text shows the
        // wall-clock time that Calendar holds.
        sdf.setTimeZone(calendar.getTimeZone());
        return sdf.format(calendar.getTime());
    }

    public static Calendar strToCalendar(String text, String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsed in the device's default zone, which the returned Calendar also uses.
            calendar.setTime(new SimpleDateFormat(format, Locale.US).parse(text));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /** How long ago a GMT "yyyy-MM-dd HH:mm:ss" time was, in words ("5 minutes ago"). */
    public static String calculateRegTimeToNowAtGmt(String gmtTime, Context context) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            long time = sdf.parse(gmtTime).getTime();
            // The minimum resolution of one minute means differences shorter than a minute are not
            // shown in seconds.
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
