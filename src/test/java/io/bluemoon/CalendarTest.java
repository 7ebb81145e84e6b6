/*
 * Robolectric tests of the schedule calendar screen against the stub server: month cells list
 * their days' categories, the month buttons step across a year while reusing loaded months, a
 * chosen schedule language is stored and requested, a failed load can be retried with a tap, the
 * grid is padded to whole weeks, and several public entry points work. Each test adds its
 * schedules on the server before starting the screen, then waits for the month to load.
 */
package io.bluemoon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.CalendarAdapter;
import io.bluemoon.activity.schedule.CalendarGridView;
import io.bluemoon.activity.schedule.Fm_Dlg_DaySchedule;
import io.bluemoon.activity.schedule.Fm_DaySchedule;
import io.bluemoon.activity.schedule.Fm_ScheduleCalendar;
import io.bluemoon.activity.schedule.ScheduleListActivity;
import io.bluemoon.activity.schedule.SelectAlarmTimeAdapter;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.helper.AlarmTime;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.OfficialUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends ServerTest {
    private static String text(ScheduleListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void monthShowsCategoriesOfItsDays() {
        Calendar day = Calendar.getInstance();
        // The 15th of the current month, so the schedule falls inside the month the screen opens
        // on.
        day.set(Calendar.DAY_OF_MONTH, 15);
        addSchedule(1, "Concert", 2, day, "en");
        ScheduleListActivity activity = startSchedules(new Bundle());
        LinearLayout cell = cell(activity, day);
        assertEquals("15", ((TextView) cell.getChildAt(0)).getText().toString());
        // Category 2 is expected to read Concert; each category row follows the day number as a
        // further child.
        assertEquals("Concert", ((TextView) cell.getChildAt(1)).getText().toString());
        // the cell reused for the 16th, which has none
        GridView grid = (GridView) activity.findViewById(R.id.gvMonthCalendar);
        // Passing the 15th's cell back as convertView checks that a reused cell drops its old
        // category rows. Leading days from the previous month are all 23 or more, so the first 16
        // in dayList is this month's.
        grid.getAdapter().getView(((CalendarAdapter) grid.getAdapter()).dayList.indexOf(16), cell, grid);
        assertEquals(1, cell.getChildCount());
    }

    @Test
    public void monthButtonsCrossTheYearAndReuseCachedMonths() {
        ScheduleListActivity activity = startSchedules(new Bundle());
        Calendar month = Calendar.getInstance();
        // Thirteen steps forward always cross at least one year end; the label is the year, a dot,
        // a space and the 1-based month, for example 2026. 3 for March.
        for (int i = 0; i < 13; i++) {
            activity.findViewById(R.id.butNextMonth).performClick();
            month.add(Calendar.MONTH, 1);
            assertEquals(month.get(Calendar.YEAR) + ". " + (month.get(Calendar.MONTH) + 1), text(activity, R.id.tvCurrMonth));
        }
        // a month not loaded yet shows the loading status until its answer comes
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlCalendarStatus).getVisibility());
        // Waits until every cached month holds its MonthContent, that is, every requested month
        // has been answered.
        await(() -> activity.findViewById(R.id.rlCalendarStatus).getVisibility() == View.GONE
                && calendarOf(activity).mScheduleList.values().stream().allMatch(m -> m.containsKey(Fm_ScheduleCalendar.ScheduleListCategory.MonthContent)));
        activity.findViewById(R.id.butBeforeMonth).performClick();
        // a cached month is shown at once
        assertEquals(View.GONE, activity.findViewById(R.id.rlCalendarStatus).getVisibility());
        // The starting month plus the thirteen visited ones: 1 + 13 = 14 entries, so going back
        // requested nothing new.
        assertEquals(14, calendarOf(activity).mScheduleList.size());
    }

    @Test
    public void pickedLanguageIsKeptAndTheMonthAskedInIt() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 10);
        addSchedule(1, "Live", 3, day, "ja");
        ScheduleListActivity activity = startSchedules(new Bundle());
        // The schedule is kept in ja, so under the screen's starting language the cell is expected
        // to hold only its day number.
        assertEquals(1, cell(activity, day).getChildCount());
        activity.findViewById(R.id.tv_lang).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        // The popup's content is either a view holding a list with android.R.id.list or the list
        // itself; both cases are handled.
        if (items == null) {
            items = (ListView) popup.getContentView();
        }
        // The third item; the assertion below expects it to be ja.
        items.performItemClick(null, 2, 2);
        assertEquals("ja", CommonUtil.getSharedPreferences(activity, "ScheduleLC", null));
        // After the choice the month is expected to be fetched again in ja, giving the cell its
        // Live row.
        await(() -> cell(activity, day).getChildCount() == 2);
    }

    @Test
    public void downServerShowsLoadFailAndATapRetries() {
        // Points the app at an address where the month request is expected to fail;
        // launchSchedules is used because startSchedules would wait for a load that never
        // finishes.
        System.setProperty("fandom.server", "http://localhost:1");
        ScheduleListActivity activity = launchSchedules(new Bundle());
        View status = activity.findViewById(R.id.rlCalendarStatus);
        await(() -> text(activity, R.id.tvCalendarStatus).equals(activity.getString(R.string.loadFail)));
        assertTrue(status.isClickable());
        // The real server is restored before the tap, so the retry can succeed and hide the
        // status.
        System.setProperty("fandom.server", "http://localhost:" + server.getPort());
        status.performClick();
        await(() -> status.getVisibility() == View.GONE);
    }

    @Test
    public void gridHasWholeWeeksAroundTheMonth() {
        ScheduleListActivity activity = startSchedules(new Bundle());
        Fm_ScheduleCalendar fm = calendarOf(activity);
        // February 2026 starts on a Sunday: no leading days, 28 days, 7 trailing
        Calendar feb = Calendar.getInstance();
        feb.set(2026, Calendar.FEBRUARY, 1);
        // Builds February's grid directly; the month argument is 0-based as in Calendar, so 1 is
        // February and 7 below is August.
        new CalendarGridView().getMonthCalendar(fm, activity, 2026, 1);
        ArrayList<?> days = (ArrayList<?>) fm.getScheduleList(feb).get(Fm_ScheduleCalendar.ScheduleListCategory.DayList);
        // 35 = 0 leading + 28 + 7 trailing cells, the last being March 7.
        assertEquals(35, days.size());
        assertEquals(1, days.get(0));
        assertEquals(7, days.get(34));
        // August 2026 starts on a Saturday: 6 days of July, 31 days, 5 of September
        Calendar aug = Calendar.getInstance();
        aug.set(2026, Calendar.AUGUST, 1);
        new CalendarGridView().getMonthCalendar(fm, activity, 2026, 7);
        // The flags mark each cell's month: -1 at index 5 for July 31 and 1 at index 41 for
        // September 5.
        ArrayList<?> flags = (ArrayList<?>) fm.getScheduleList(aug).get(Fm_ScheduleCalendar.ScheduleListCategory.DayFalgList);
        days = (ArrayList<?>) fm.getScheduleList(aug).get(Fm_ScheduleCalendar.ScheduleListCategory.DayList);
        // 42 = 6 + 31 + 5 cells, six full weeks.
        assertEquals(42, days.size());
        assertEquals(26, days.get(0));
        assertEquals(-1, flags.get(5));
        assertEquals(1, days.get(6));
        assertEquals(1, flags.get(41));
        // Reloading drops the cached month and marks the next parse as a reload.
        fm.reloadScheduleList(aug);
        assertNull(fm.getScheduleList(aug));
        assertEquals(Fm_Dlg_DaySchedule.NeedParse.Reload, fm.needParse);
    }

    @Test
    public void publicCalls() {
        // A schedule today; its page index is used by the day-row parser and by the page opened at
        // the end.
        int page = addSchedule(1, "Radio show", 1, Calendar.getInstance(), "en");
        ScheduleListActivity activity = startSchedules(new Bundle());
        assertFalse(OfficialUtil.isOfficialApp(activity));
        ContentSchedule content = new ContentSchedule(page);
        View row = activity.getLayoutInflater().inflate(R.layout.listitem_day_schedule, null);
        TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);
        ShowDayScheduleHelper.startDayScheduleParser(activity, content, row, tvTitle, new ImageView(activity), (TextView) row.findViewById(R.id.tvType), (TextView) row.findViewById(R.id.tvWhen));
        // Waits until the parser has filled content, after which its title must be on the row.
        await(content::isParsed);
        assertEquals("Radio show", tvTitle.getText().toString());
        // Built with three alarm times in the order given; the asserts expect 0 to map to position
        // 1 and 7 to position 2.
        SelectAlarmTimeAdapter adapter = new SelectAlarmTimeAdapter(activity, AlarmTime._1Hour, AlarmTime.OnTime, AlarmTime._1Day);
        assertEquals(1, adapter.getAlarmPos(0));
        assertEquals(2, adapter.getAlarmPos(7));
        Bundle extras = new Bundle();
        extras.putInt("pageIndex", page);
        // The started intent is replayed into a fresh screen, which is expected to open the
        // pageIndex schedule's page and load its title.
        ScheduleListActivity.startActivity(activity, new FandomInfoBaseDTO(ARTIST, "Artist"), extras);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ScheduleListActivity opened = startSchedules(next.getExtras());
        await(() -> opened.getFragment(Fm_DaySchedule.class) != null && ((Fm_DaySchedule) opened.getFragment(Fm_DaySchedule.class)).scheduleDTO.title != null);
    }
}
