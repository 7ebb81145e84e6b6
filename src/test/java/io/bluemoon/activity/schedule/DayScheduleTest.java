/*
 * Tests the day dialog and a schedule's page: a tapped day lists its schedules and a row opens the
 * page with its counts, an empty day offers the input screen, a schedule deleted on the server
 * closes its page, select mode returns the chosen schedule as the activity's result, and the more
 * menu's type follows the signed-in user's privilege and authorship.
 */
package io.bluemoon.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.ServerTest;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.ShowDayScheduleHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DayScheduleTest extends ServerTest {
    /**
     * A time on the given day of the current month with minutes cleared; seconds and milliseconds
     * are left as they are.
     */
    private static Calendar at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** Taps the day's cell and answers the day dialog's list. */
    private static ListView tapDay(ScheduleListActivity activity, Calendar day) {
        cell(activity, day).performClick();
        // The dialog fragment is found by its tag once its commit has run.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("Dlg_DaySchedule") != null);
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("Dlg_DaySchedule").getView().findViewById(R.id.lvDaySchedule);
    }

    @Test
    public void dayListsItsSchedulesAndARowOpensItsPage() {
        // Two schedules on the 20th, at 9:00 and 19:00, each an hour long as addSchedule makes
        // them.
        addSchedule(1, "Morning radio", 1, at(20, 9), "en");
        addSchedule(1, "Evening concert", 2, at(20, 19), "en");
        ScheduleListActivity activity = startSchedules(new Bundle());
        ListView list = tapDay(activity, at(20, 0));
        // The dialog's list fills once its day's answer arrives.
        await(() -> list.getAdapter().getCount() == 2);
        assertTrue(calendarOf(activity).isShowDlg);
        // Row 1 is expected to be the later schedule, so rows come in start order.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Evening concert", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Concert", ((TextView) row.findViewById(R.id.tvType)).getText().toString());
        // endsWith because other text precedes the times; 19:00 plus one hour gives 20:00.
        assertTrue(((TextView) row.findViewById(R.id.tvWhen)).getText().toString().endsWith("19:00 ~ 20:00"));
        list.performItemClick(row, 1, 1);
        // Waits for the page's full load: reply count 0 and title filled.
        await(() -> page(activity) != null && page(activity).scheduleDTO.replyCount == 0 && page(activity).vhDaySchedule.tvTitle.getText().length() > 0);
        VH_DaySchedule vh = page(activity).vhDaySchedule;
        assertEquals("Evening concert", vh.tvTitle.getText().toString());
        assertEquals("Concert", vh.tvCategoryAndMems.getText().toString());
        // A new schedule shows zero comments, likes and shares.
        assertEquals("Comments 0", vh.tvReplyCount.getText().toString());
        assertEquals("Like 0", vh.butLike.getText().toString());
        assertEquals("Share 0", vh.butShare.getText().toString());
        activity.onBackPressed();
        // Back pops the page, leaving the calendar fragment in flMain.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof Fm_ScheduleCalendar);
    }

    @Test
    public void emptyDayListsNoneAndOffersTheInputScreen() {
        // A user at level 0; no schedules are added, so the 11th is empty.
        signIn(2, "fan", 0);
        ScheduleListActivity activity = startSchedules(new Bundle());
        ListView list = tapDay(activity, at(11, 0));
        assertEquals(0, list.getAdapter().getCount());
        ((View) list.getParent()).findViewById(R.id.butAddSchedule).performClick();
        await(() -> activity.getFragment(Fm_DayScheduleInput.class) != null);
        // Opening the input screen clears isShowDlg, so the dialog is not kept as shown.
        assertEquals(false, calendarOf(activity).isShowDlg);
    }

    @Test
    public void scheduleDeletedOnTheServerClosesItsPage() {
        int page = addSchedule(1, "Gone", 0, at(5, 10), "en");
        ScheduleListActivity activity = startSchedules(new Bundle());
        // Deleted on the server after the calendar loaded, while the test still holds the page
        // index.
        server.answer("/schedule/delete", new HashMap<String, String>() {{
            put("pageIndex", String.valueOf(page));
            put("userIndex", "1");
        }});
        calendarOf(activity).showDaySchedule(page, true);
        // Runs the pending fragment commit so the page is on the back stack before its load
        // answers.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Once the load finds the schedule gone, the page is popped off again.
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void selectModeReturnsTheChosenSchedule() {
        int pageIndex = addSchedule(1, "Pick me", 3, at(8, 12), "en");
        ScheduleListActivity caller = startSchedules(new Bundle());
        // Select mode starts the screen for a result with request code 10, asserted next.
        ScheduleListActivity.startActivityWithSelectMode(caller, new FandomInfoBaseDTO(ARTIST, "Artist"));
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        // The started intent's extras, replayed into a new screen, put it in select mode.
        ScheduleListActivity activity = startSchedules(started.intent.getExtras());
        Fm_DaySchedule page = openPage(activity, pageIndex);
        View select = page.getView().findViewById(R.id.vScheduleSelect);
        assertEquals(View.VISIBLE, select.getVisibility());
        // Selecting must set RESULT_OK, return the schedule under ScheduleDTO.CLASS_NAME and
        // finish.
        select.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ScheduleDTO chosen = shadowOf(activity).getResultIntent().getParcelableExtra(ScheduleDTO.CLASS_NAME);
        assertEquals(pageIndex, chosen.pageIndex);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreTypeFollowsPrivilegeAndWriter() {
        int pageIndex = addSchedule(1, "Mine", 0, at(3, 10), "en");
        ScheduleListActivity activity = startSchedules(new Bundle());
        Fm_DaySchedule page = openPage(activity, pageIndex);
        // Before any sign-in the type is Default.
        assertEquals(ShowDayScheduleHelper.MoreType.Default, page.getMoreType(1));
        signIn(1, "manager", 2);
        // As user 1 at level 2, argument 1 gives Manage_MyContent and 4 gives Manager; as user 4
        // at level 1, 4 gives MyContent.
        assertEquals(ShowDayScheduleHelper.MoreType.Manage_MyContent, page.getMoreType(1));
        assertEquals(ShowDayScheduleHelper.MoreType.Manager, page.getMoreType(4));
        signIn(4, "writer", 1);
        assertEquals(ShowDayScheduleHelper.MoreType.MyContent, page.getMoreType(4));
        // Tapping more opens the dialog fragment tagged with Fm_Dlg_MoreForSchedule's class name.
        page.vhDaySchedule.flMore.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_MoreForSchedule.class.getName()) != null);
    }
}
