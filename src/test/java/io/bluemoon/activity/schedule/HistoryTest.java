/*
 * Checks the schedule action-history screen through Robolectric against the ServerTest server.
 * approve turns a stored revision into a newer one written by user 1. history opens the screen
 * from the menu and waits for a given number of entry groups. The tests then read group rows,
 * newest first, and child rows that load their revision later, including when a row view is
 * reused. They also check paging past the first 20 entries, and that history opened from one
 * schedule's page lists only that page's entries.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.ServerTest;

import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends ServerTest {
    private ScheduleListActivity activity;

    /** User 1 edits a revision, as a manager approving it. */
    private void approve(int revisionIndex, String title) {
        // The revision is fetched by its textIndex and resent through /schedule/add under user 1
        // with a new title.
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) server.answer("/schedule/revision",
                Collections.singletonMap("textIndex", String.valueOf(revisionIndex))).get("scheduleDTO");
        Map<String, String> q = new HashMap<>();
        stored.forEach((key, value) -> q.put(key, String.valueOf(value)));
        q.put("userIndex", "1");
        q.put("userName", "user1");
        q.put("title", title);
        server.answer("/schedule/add", q);
    }

    private ExpandableListAdapter history(int count) {
        activity = startSchedules(new Bundle());
        shadowOf(activity).clickMenuItem(R.id.mScheduleHistory);
        // The wait also requires the expected group count, since the first page of entries arrives
        // after the fragment is shown.
        await(() -> activity.getFragment(Fm_ScheduleActionHistory.class) != null && ((Fm_ScheduleActionHistory) activity.getFragment(Fm_ScheduleActionHistory.class)).lvScheduleHistory != null
                && ((Fm_ScheduleActionHistory) activity.getFragment(Fm_ScheduleActionHistory.class)).lvScheduleHistory.getExpandableListAdapter().getGroupCount() == count);
        return ((Fm_ScheduleActionHistory) activity.getFragment(Fm_ScheduleActionHistory.class)).lvScheduleHistory.getExpandableListAdapter();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsEntriesNewestFirstAndExpandsToTheirRevision() throws Exception {
        // Three entries result: user 2's schedule, user 1's approving revision of it, and user 1's
        // own schedule, which is the newest.
        addSchedule(2, "Fan sign", 3, Calendar.getInstance(), "en");
        approve(1, "Fan sign event");
        addSchedule(1, "Radio", 1, Calendar.getInstance(), "en");
        signIn(1, "manager", 2);
        ExpandableListAdapter adapter = history(3);
        View newest = adapter.getGroupView(0, false, null, null);
        assertEquals("user1", text(newest, R.id.tvUserID));
        assertEquals("Radio : Radio", text(newest, R.id.tvText));
        assertEquals("Registered", text(newest, R.id.tvStatus));
        View approval = adapter.getGroupView(1, false, null, null);
        assertEquals("user2", text(approval, R.id.tvUserID));
        assertEquals("Approved", text(approval, R.id.tvStatus));
        assertEquals("Manager : user1", text(approval, R.id.tvManager));
        assertEquals("Pending", text(adapter.getGroupView(2, false, null, null), R.id.tvStatus));
        // the pending entry's revision is no longer the newest
        View oldRevision = adapter.getChildView(2, 0, true, null, null);
        // A child row fills in only once its revision has loaded, so the test waits for the
        // schedule view to show.
        await(() -> oldRevision.findViewById(R.id.vSchedule).getVisibility() == View.VISIBLE);
        assertEquals("Fan sign", text(oldRevision, R.id.tvTitle));
        assertEquals(View.VISIBLE, oldRevision.findViewById(R.id.tvEdited).getVisibility());
        assertEquals(View.GONE, oldRevision.findViewById(R.id.flMore).getVisibility());
        // the row is reused for another entry and back before that entry's revision arrives
        answered(() -> {
            adapter.getChildView(0, 0, true, oldRevision, null);
            adapter.getChildView(2, 0, true, oldRevision, null);
        });
        // After the row is bound to entry 0 and back to entry 2, it still shows entry 2's revision
        // and not the one requested for entry 0.
        assertEquals("Fan sign", text(oldRevision, R.id.tvTitle));
        View newestRevision = adapter.getChildView(1, 0, true, null, null);
        await(() -> "Fan sign event".equals(text(newestRevision, R.id.tvTitle)));
        // Only the newest revision's row shows flMore, and item 0 of its menu opens the editor.
        newestRevision.findViewById(R.id.flMore).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_MoreForSchedule.class.getName()) != null);
        DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_MoreForSchedule.class.getName());
        ((AlertDialog) more.getDialog()).getListView().performItemClick(null, 0, 0);
        await(() -> activity.getFragment(Fm_DayScheduleEdit.class) != null);
    }

    @Test
    public void historyPagesInAndFromASchedulesPageListsItsEntriesOnly() {
        int page = addSchedule(1, "Tour", 2, Calendar.getInstance(), "en");
        approve(1, "Tour live");
        // With the schedule and its approval, this makes 26 entries, more than the 20 of the first
        // page.
        for (int i = 0; i < 24; i++) {
            addSchedule(1, "s" + i, 0, Calendar.getInstance(), "en");
        }
        ExpandableListAdapter adapter = history(20);
        // Drawing a row near the end of the first page is what leads to the next page being
        // loaded.
        adapter.getGroupView(15, false, null, null);
        Fm_ScheduleActionHistory fm = (Fm_ScheduleActionHistory) activity.getFragment(Fm_ScheduleActionHistory.class);
        await(() -> adapter.getGroupCount() == 26 && fm.requestBundle.isEndOfList);
        activity.onBackPressed();
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        Fm_DaySchedule shown = openPage(activity, page);
        await(() -> activity.findViewById(R.id.mScheduleHistory) != null);
        activity.findViewById(R.id.mScheduleHistory).performClick();
        // History opened from the page is a new fragment, not the earlier one, and lists only that
        // schedule's 2 entries.
        await(() -> activity.getFragment(Fm_ScheduleActionHistory.class) != fm && activity.getFragment(Fm_ScheduleActionHistory.class) != null
                && ((Fm_ScheduleActionHistory) activity.getFragment(Fm_ScheduleActionHistory.class)).lvScheduleHistory.getExpandableListAdapter().getGroupCount() == 2);
        activity.onBackPressed();
        // Back returns to the same page instance, resumed.
        await(() -> page(activity) == shown && shown.isResumed());
    }
}
