/*
 * Turns a schedule alarm broadcast into a notification whose title states the alarm's lead time;
 * tapping it starts the schedule list with the page index, the artist's stored fandom info and an
 * isFromNoti flag. The page index is used three ways: as an extra, as the PendingIntent request
 * code and as the notification id. So each schedule has one notification, and a later alarm for
 * the same page replaces the earlier one and refreshes its extras.
 */
package io.bluemoon.activity.schedule.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.ScheduleListActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.helper.AlarmTime;

/** A schedule alarm rang: a notification that the schedule starts, whose tap opens it for its artist. */
public class ScheduleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras read as 0, and the same goes for artistID below.
        int pageIndex = intent.getIntExtra("pageIndex", 0);
        int offsetMin = intent.getIntExtra("offsetMin", 0);
        String lead = AlarmTime.getString(context, offsetMin);
        // getFandomInfo never returns null, so the extra is always set, with a null name for an
        // artist never opened on this device. A receiver is not an activity, so the screen is
        // started with FLAG_ACTIVITY_NEW_TASK.
        Intent open = new Intent(context, ScheduleListActivity.class).putExtra("pageIndex", pageIndex)
                .putExtra(FandomInfoBaseDTO.CLASS_NAME, DBHandler.getInstance().getFandomInfo(intent.getIntExtra("artistID", 0)))
                .putExtra("isFromNoti", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String text = context.getString(R.string.alarmNoti, lead);
        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.status_48)
                .setContentTitle(text).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(PendingIntent.getActivity(context, pageIndex, open, PendingIntent.FLAG_UPDATE_CURRENT)).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(pageIndex, notification);
    }
}
