/*
 * Lists the alarm lead times in minutes and turns a minute count into display text, using the
 * largest whole unit that fits.
 */
package io.bluemoon.helper;

import android.content.Context;

import com.bluemoon.fandomMainLibrary.R;

/** How long before a schedule its alarm rings. */
public enum AlarmTime {
    OnTime(0), _5Min(5), _10Min(10), _15Min(15), _30Min(30), _1Hour(60), _2Hour(120), _3Hour(180),
    _12Hour(720), _1Day(1440), _2Day(2880);

    public final int min;

    AlarmTime(int min) {
        this.min = min;
    }

    public String getString(Context context) {
        return getString(context, min);
    }

    /** The text of a lead time of min minutes. */
    public static String getString(Context context, int min) {
        if (min == 0) {
            return context.getString(R.string.onTime);
        } else if (min % 1440 == 0) {
            return context.getString(R.string.dayBefore, min / 1440);
        } else if (min % 60 == 0) {
            return context.getString(R.string.hourBefore, min / 60);
        }
        return context.getString(R.string.minBefore, min);
    }
}
