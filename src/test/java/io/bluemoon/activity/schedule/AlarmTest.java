/*
 * Tests the alarm part of a schedule's page: alarms added, changed and deleted must agree across
 * the view's rows, the local database and the AlarmManager; the add button hides at a limit; a
 * past schedule shows no alarm part; and a fired alarm posts a notification whose tap opens the
 * schedule. Each test adds one schedule a given number of days away, then opens its page.
 */
package io.bluemoon.activity.schedule;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.ServerTest;
import io.bluemoon.activity.schedule.alarm.ScheduleAlarmReceiver;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ScheduleDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlarmTest extends ServerTest {
    private ScheduleListActivity activity;
    /**
     * The schedule's start in ms, with seconds and milliseconds cleared so alarm times compare
     * exactly.
     */
    private long start;

    /**
     * Adds a schedule days from now at the current time of day, opens the calendar and then the
     * schedule's page.
     */
    private Fm_DaySchedule open(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Zeroed so that start minus a whole number of minutes equals the trigger times asserted
        // below.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        start = c.getTimeInMillis();
        int page = addSchedule(1, "Show", 0, c, "en");
        activity = startSchedules(new Bundle());
        return openPage(activity, page);
    }

    /**
     * Alarms as recorded by Robolectric's AlarmManager shadow.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Alarm rows stored in the local database for the page's schedule.
     */
    private int rows(Fm_DaySchedule fm) {
        return DBHandler.getInstance().getDayScheduleAlarmList(fm.scheduleDTO).size();
    }

    @Test
    public void alarmsAreAddedChangedDeletedAndShownAgain() {
        Fm_DaySchedule fm = open(2);
        assertEquals(View.VISIBLE, fm.vhDaySchedule.rlAlarm.getVisibility());
        fm.vhDaySchedule.butAddAlarm.performClick();
        fm.vhDaySchedule.butAddAlarm.performClick();
        assertEquals(2, fm.vhDaySchedule.llAlarmList.getChildCount());
        assertEquals(2, rows(fm));
        assertEquals(2, alarms().size());
        // the presets: 15 minutes for the first row, 30 for the second
        assertEquals(start - 15 * 60000, alarms().get(1).triggerAtTime);
        assertEquals(start - 30 * 60000, alarms().get(0).triggerAtTime);
        View row = fm.vhDaySchedule.llAlarmList.getChildAt(1);
        Spinner spinner = (Spinner) row.findViewById(R.id.spSelectTime);
        // the user picks 1 hour; the spinner's own first report, of the preset, is passed over
        spinner.setSelection(5);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 5, 5);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 5, 5);
        // The new time reaches the AlarmManager only later, hence the wait; the count stays 2, so
        // the old alarm was replaced, not joined.
        await(() -> alarms().stream().anyMatch(a -> a.triggerAtTime == start - 60 * 60000));
        assertEquals(2, alarms().size());
        // The database's first entry holds the new 60-minute offset.
        assertEquals(60, DBHandler.getInstance().getDayScheduleAlarmList(fm.scheduleDTO).get(0).alarmOffsetMin);
        // Deleting the first row must remove it from the view, the database and the AlarmManager
        // together.
        fm.vhDaySchedule.llAlarmList.getChildAt(0).findViewById(R.id.butDeleteTime).performClick();
        assertEquals(1, fm.vhDaySchedule.llAlarmList.getChildCount());
        assertEquals(1, rows(fm));
        assertEquals(1, alarms().size());
        // Back returns to the calendar; the reopened page must rebuild its alarm list from what
        // was stored.
        activity.onBackPressed();
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        Fm_DaySchedule again = openPage(activity, fm.scheduleDTO.pageIndex);
        await(() -> again.vhDaySchedule.llAlarmList.getChildCount() == 1);
    }

    @Test
    public void addButtonHidesAtTheLimitAndPresetsFallBack() {
        Fm_DaySchedule fm = open(3);
        // Six additions reach the count at which the add button is hidden.
        for (int i = 0; i < 6; i++) {
            fm.vhDaySchedule.butAddAlarm.performClick();
        }
        assertEquals(View.GONE, fm.vhDaySchedule.butAddAlarm.getVisibility());
        // the ninth preset, values()[8 + 3], is past the end: 15 minutes
        fm.vhDaySchedule.butAddAlarm.performClick();
        fm.vhDaySchedule.butAddAlarm.performClick();
        fm.vhDaySchedule.butAddAlarm.performClick();
        assertEquals(15, DBHandler.getInstance().getDayScheduleAlarmList(fm.scheduleDTO).get(8).alarmOffsetMin);
        // Falling one row below the limit shows the button again.
        fm.vhDaySchedule.llAlarmList.getChildAt(0).findViewById(R.id.butDeleteTime).performClick();
        assertEquals(View.VISIBLE, fm.vhDaySchedule.butAddAlarm.getVisibility());
    }

    @Test
    public void pastScheduleHasNoAlarmPart() {
        // A schedule one day in the past.
        Fm_DaySchedule fm = open(-1);
        assertEquals(View.GONE, fm.vhDaySchedule.rlAlarm.getVisibility());
    }

    @Test
    public void firedAlarmPostsANotificationThatOpensTheSchedule() {
        Fm_DaySchedule fm = open(1);
        fm.vhDaySchedule.butAddAlarm.performClick();
        // The alarm's PendingIntent, unwrapped to the broadcast it would send, is delivered to the
        // receiver by hand.
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        new ScheduleAlarmReceiver().onReceive(activity, fired);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The title carries the 15-minute offset of the first preset.
        assertEquals("A schedule starts soon: alarm 15 min before", notification.extras.getString(Notification.EXTRA_TITLE));
        // started as the system starts it: the artist comes with the notification's own intent
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // setup() runs the whole start, and the schedule's page is expected to open by itself.
        ScheduleListActivity opened = Robolectric.buildActivity(ScheduleListActivity.class, open).setup().get();
        await(() -> page(opened) != null && page(opened).scheduleDTO.title != null);
        ScheduleDTO shown = page(opened).scheduleDTO;
        assertEquals("Show", shown.title);
        opened.onBackPressed();
        await(() -> calendarOf(opened).isResumed());
        // The schedule is tomorrow, which may fall in the next month, and then the next-month
        // button must be pressed to see its cell.
        if (shown.startTime.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            opened.findViewById(R.id.butNextMonth).performClick();
        }
        // Two children: the day number and the schedule's category row.
        await(() -> cell(opened, shown.startTime).getChildCount() == 2);
    }
}
