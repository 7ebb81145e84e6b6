/*
 * Drives the schedule screens in a Robolectric test against the ServerTest server, and checks the
 * results both in the UI and in what the server stores. write opens the input screen from the
 * menu, fills it and sends it. more and edit open the per-schedule menu and the editor.
 * categoriesToday and stored read the outcome back. Because screens and answers arrive later, each
 * step waits with await until its condition holds and only then touches views.
 */
package io.bluemoon.activity.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.ServerTest;
import io.bluemoon.db.dto.ScheduleDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditTest extends ServerTest {
    private ScheduleListActivity activity;

    /** Writes from the menu: title, Concert, 18:30 to 20:00 today, a place; then sends. */
    private void write(String title) {
        activity = startSchedules(new Bundle());
        shadowOf(activity).clickMenuItem(R.id.mScheduleWrite);
        // getFragment also finds fragments on the back stack or inside other fragments; the
        // etTitle check waits until the input fragment's views are bound, not only created.
        await(() -> activity.getFragment(Fm_DayScheduleInput.class) != null && ((Fm_DayScheduleInput) activity.getFragment(Fm_DayScheduleInput.class)).etTitle != null);
        Fm_DayScheduleInput input = (Fm_DayScheduleInput) activity.getFragment(Fm_DayScheduleInput.class);
        input.getTimeView();
        input.getDetailView();
        input.etTitle.setText(title);
        input.rgCategory.check(3);
        input.rgTimeType.check(3);
        input.tpStart.setCurrentHour(18);
        input.tpStart.setCurrentMinute(30);
        input.tpEnd.setCurrentHour(20);
        input.etPlace.setText("Hall");
        input.getView().findViewById(R.id.butSend).performClick();
    }

    private int categoriesToday() {
        // One child of the cell is not a category, so an empty day gives 0 and a day with one
        // schedule gives 1.
        return cell(activity, Calendar.getInstance()).getChildCount() - 1;
    }

    /**
     * action is the position in the more dialog's list: the tests use 0 to open the editor and 1
     * to delete.
     */
    private void more(Fm_DaySchedule page, int action) {
        page.vhDaySchedule.flMore.performClick();
        // The dialog fragment is looked up by its class name as tag, so the wait ends once it has
        // been added.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_MoreForSchedule.class.getName()) != null);
        Dialog dlg = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_MoreForSchedule.class.getName())).getDialog();
        ((AlertDialog) dlg).getListView().performItemClick(null, action, action);
    }

    private void edit(String title) {
        // Like write, this waits for the editor's views, since the editor comes up after the menu
        // click.
        await(() -> activity.getFragment(Fm_DayScheduleEdit.class) != null && ((Fm_DayScheduleInput) activity.getFragment(Fm_DayScheduleEdit.class)).etTitle != null);
        Fm_DayScheduleEdit editor = (Fm_DayScheduleEdit) activity.getFragment(Fm_DayScheduleEdit.class);
        editor.etTitle.setText(title);
        editor.getView().findViewById(R.id.butSend).performClick();
    }

    /**
     * Null when the server has no schedule for pageIndex, which emptyTitleIsNotSent relies on.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> stored(int pageIndex) {
        Map<String, String> q = new HashMap<>();
        q.put("pageIndex", String.valueOf(pageIndex));
        return (Map<String, Object>) server.answer("/schedule/get", q).get("daySchedule");
    }

    @Test
    public void writtenScheduleShowsOnItsDay() {
        signIn(1, "manager", 2);
        write("New live");
        // An empty back stack means the input screen has closed; the cell count then shows the new
        // schedule on today's date.
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0 && categoriesToday() == 1);
        assertEquals(activity.getString(R.string.committed), ShadowToast.getTextOfLatestToast());
        Calendar start = Calendar.getInstance();
        // The server keeps startTime as epoch millis, so it is turned back into a Calendar to
        // compare the 18:30 that was entered.
        start.setTimeInMillis((Long) stored(1).get("startTime"));
        assertEquals(18, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        assertEquals("Hall", stored(1).get("place"));
    }

    @Test
    public void emptyTitleIsNotSent() {
        signIn(1, "manager", 2);
        // A title of only a space must be refused before anything is sent, so page 1 stays
        // unstored.
        write(" ");
        assertEquals(activity.getString(R.string.inputTitle), ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored(1));
    }

    @Test
    public void unprivilegedWriterGetsTheGuideAndWaitsForApproval() {
        signIn(2, "fan", 0);
        write("Rumour");
        await(() -> activity.getString(R.string.dayScheduleInputGuide).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0 && !calendarOf(activity).mScheduleList.isEmpty());
        assertEquals(0, categoriesToday());
    }

    @Test
    public void restrictedUserIsTold() {
        // The toast text comes from the server's restriction answer, formatted with its date.
        signIn(9, "troll", 0);
        write("Spam");
        await(() -> "You are restricted until 2027-01-31".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editOfTheNewestShowsAndOfAnOldOneConflicts() {
        // A schedule already stored, so the first edit starts from its newest revision and is
        // accepted.
        int pageIndex = addSchedule(1, "Old title", 0, Calendar.getInstance(), "en");
        signIn(1, "manager", 2);
        activity = startSchedules(new Bundle());
        more(openPage(activity, pageIndex), 0);
        edit("New title");
        await(() -> page(activity) != null && page(activity).isResumed() && "New title".equals(page(activity).vhDaySchedule.tvTitle.getText().toString()));
        more(page(activity), 0);
        // another manager's edit lands first
        Map<String, String> q = new HashMap<>();
        // Every stored field is copied as a string, so this request repeats the stored schedule
        // with only a new title and becomes a newer revision than the one the editor holds.
        stored(pageIndex).forEach((key, value) -> q.put(key, String.valueOf(value)));
        q.put("title", "Someone else's");
        server.answer("/schedule/add", q);
        edit("Mine");
        // Sending from the stale revision brings up an alert dialog instead of storing, so the
        // other manager's title stays.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Someone else's", stored(pageIndex).get("title"));
    }

    @Test
    public void deleteTakesItOffTheMonthAndClosesItsPage() {
        int pageIndex = addSchedule(1, "Cancelled", 0, Calendar.getInstance(), "en");
        signIn(1, "manager", 2);
        activity = startSchedules(new Bundle());
        assertEquals(1, categoriesToday());
        more(openPage(activity, pageIndex), 1);
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0 && categoriesToday() == 0);
    }

    @Test
    public void rules() {
        ScheduleDTO dto = new ScheduleDTO();
        dto.timeType = ScheduleDTO.TimeType.AllDay;
        dto.startTime = Calendar.getInstance();
        // Calendar months count from 0, so 4 is May.
        dto.startTime.set(2026, 4, 2, 15, 45);
        dto.endTime = Calendar.getInstance();
        // For an all-day schedule, checkDateTime moves the start to midnight and sets the end to
        // midnight of the same day, replacing the end time that was given.
        new Fm_ScheduleCalendar().checkDateTime(dto);
        assertEquals(0, dto.startTime.get(Calendar.HOUR_OF_DAY) + dto.startTime.get(Calendar.MINUTE));
        assertEquals(2, dto.endTime.get(Calendar.DAY_OF_MONTH));
        assertTrue(dto.endTime.get(Calendar.HOUR_OF_DAY) == 0 && dto.endTime.get(Calendar.MONTH) == 4);
    }
}
