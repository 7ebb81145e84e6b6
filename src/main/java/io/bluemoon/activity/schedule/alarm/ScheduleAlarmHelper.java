package io.bluemoon.activity.schedule.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.DateUtil;

import java.util.Calendar;

/** One AlarmManager alarm per alarm row, at the schedule's start less its lead time. */
public class ScheduleAlarmHelper {
    private static PendingIntent pendingIntent(Context context, int alarmIndex, Intent intent) {
        return PendingIntent.getBroadcast(context, alarmIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * alarmTime is the start, "yyyy-MM-dd HH:mm:ss"; setting a row's alarm again replaces it. The
     * alarm carries the artist of the screen it is set on.
     */
    public static void addAlarm(Context context, int pageIndex, String alarmTime, int offsetMin, int alarmIndex, boolean isShowToast) {
        Calendar time = DateUtil.strToCalendar(alarmTime, "yyyy-MM-dd HH:mm:ss");
        time.add(Calendar.MINUTE, -offsetMin);
        Intent intent = new Intent(context, ScheduleAlarmReceiver.class)
                .putExtra("pageIndex", pageIndex).putExtra("offsetMin", offsetMin)
                .putExtra("artistID", ((FandomBaseActivity) context).getArtistID());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent(context, alarmIndex, intent));
    }

    public static void removeAlarm(Context context, int alarmIndex, boolean isShowToast) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent(context, alarmIndex, new Intent(context, ScheduleAlarmReceiver.class)));
    }
}
