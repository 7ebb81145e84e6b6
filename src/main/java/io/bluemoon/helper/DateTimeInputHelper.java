/*
 * Formats a schedule's date and time span into a text view for display.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.utils.DateUtil;

public class DateTimeInputHelper {
    /** The day, then all day, time unknown, or the start and end times. */
    public static void setTimeResultView(Context context, ScheduleDTO dto, TextView tvResult) {
        // The date part always comes from startTime, followed by a space.
        String text = DateUtil.calenderToStr(dto.startTime, "yyyy.MM.dd") + " ";
        switch (dto.timeType) {
            case AllDay:
                text += context.getString(R.string.allDay);
                break;
            case UnKnown:
                text += context.getString(R.string.timeUnknown);
                break;
            // Time, the default type, shows the start and end clock times, e.g. 19:00 ~ 21:00; the
            // end's date is not shown.
            default:
                text += DateUtil.calenderToStr(dto.startTime, "HH:mm") + " ~ " + DateUtil.calenderToStr(dto.endTime, "HH:mm");
        }
        tvResult.setText(text);
    }
}
