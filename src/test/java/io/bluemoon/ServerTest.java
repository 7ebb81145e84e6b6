/*
 * Shared base for the Robolectric tests: a fresh stub server per test, with the app's server
 * address pointed at it through a system property, plus helpers that start the schedule screen,
 * find calendar cells and fragments, write sign-in preferences, add schedules on the server and
 * wait. Waiting polls the main looper, since answers are produced off the main thread and the main
 * looper only advances when a test idles it.
 */
package io.bluemoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.Fm_DaySchedule;
import io.bluemoon.activity.schedule.Fm_ScheduleCalendar;
import io.bluemoon.activity.schedule.ScheduleListActivity;
import io.bluemoon.base.FandomApplication;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.ScheduleServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests against the stub server, started anew for each test; user 1 is privileged, 9 restricted. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * The artist id every screen and added schedule uses; also part of the privilege key written
     * by signIn.
     */
    public static final int ARTIST = 77;
    protected ScheduleServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, read back with getPort; the set and map are the server's
        // privileged and restricted users.
        server = ScheduleServer.start(0, new HashSet<>(Collections.singleton(1)), Collections.singletonMap(9, "2027-01-31"));
        // Set before any activity starts, so each request goes to this test's server; a test may
        // override it, as the down-server test does.
        System.setProperty("fandom.server", "http://localhost:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the schedule screen for ARTIST with extras. */
    protected static ScheduleListActivity launchSchedules(Bundle extras) {
        // The artist rides in the intent under FandomInfoBaseDTO.CLASS_NAME; extras are added
        // after it, so an extra under the same key would replace it.
        Intent intent = new Intent().putExtra(FandomInfoBaseDTO.CLASS_NAME, new FandomInfoBaseDTO(ARTIST, "Artist")).putExtras(extras);
        // setup() drives the activity through create, start and resume until visible, so views
        // exist on return, but the month may still be loading.
        return Robolectric.buildActivity(ScheduleListActivity.class, intent).setup().get();
    }

    /** Starts the schedule screen for ARTIST with extras, its month's answer shown. */
    protected static ScheduleListActivity startSchedules(Bundle extras) {
        ScheduleListActivity activity = launchSchedules(extras);
        // The status view becomes GONE once the month's answer is shown, the readiness signal the
        // tests rely on.
        await(() -> activity.findViewById(R.id.rlCalendarStatus).getVisibility() == View.GONE);
        return activity;
    }

    /** The cell of day in the month shown: its day number, then a row a category. */
    protected static LinearLayout cell(ScheduleListActivity activity, Calendar day) {
        GridView grid = (GridView) activity.findViewById(R.id.gvMonthCalendar);
        // Cloned so the caller's day is left unchanged.
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Position = weekday of the 1st − 2 + day of month, with Sunday = 1 and weeks assumed to
        // start on Sunday. A month starting on Tuesday (3) puts the 1st at 3 − 2 + 1 = 2, after
        // two leading cells; one starting on Sunday puts it at 0.
        return (LinearLayout) grid.getAdapter().getView(first.get(Calendar.DAY_OF_WEEK) - 2 + day.get(Calendar.DAY_OF_MONTH), null, grid);
    }

    protected static Fm_ScheduleCalendar calendarOf(ScheduleListActivity activity) {
        return (Fm_ScheduleCalendar) activity.getFragment(Fm_ScheduleCalendar.class);
    }

    /** Opens the page of a schedule from the calendar, loaded. */
    protected static Fm_DaySchedule openPage(ScheduleListActivity activity, int pageIndex) {
        calendarOf(activity).showDaySchedule(pageIndex, true);
        // Waits until the page fragment exists and its schedule's title has arrived.
        await(() -> activity.getFragment(Fm_DaySchedule.class) != null && page(activity).scheduleDTO.title != null);
        return page(activity);
    }

    protected static Fm_DaySchedule page(ScheduleListActivity activity) {
        return (Fm_DaySchedule) activity.getFragment(Fm_DaySchedule.class);
    }

    /** Does what a sign-in writes: the user and its schedule privilege level. */
    protected static void signIn(int userIndex, String name, int level) {
        // Written to the application's preferences file under the keys the screen reads; the
        // privilege key for ARTIST 77 is privilege_77_13.
        CommonUtil.setSharedPreferences(FandomApplication.get(), "userIndex", String.valueOf(userIndex));
        CommonUtil.setSharedPreferences(FandomApplication.get(), "userName", name);
        CommonUtil.setSharedPreferences(FandomApplication.get(), "privilege_" + ARTIST + "_13", String.valueOf(level));
    }

    /** Runs the main looper until condition holds, thirty seconds at most. */
    protected static void await(BooleanSupplier condition) {
        // A thirty-second deadline; each round runs 10 ms of the looper and then sleeps 10 ms, so
        // other threads can deliver.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more after the deadline, so a last-moment success passes and a failure
        // reports the message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Runs action, then waits until the request it sends is answered and its answer handled. */
    protected static void answered(Runnable action) throws ReflectiveOperationException {
        // Reads RequestData's private executor by reflection to count its finished tasks.
        Field executor = RequestData.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(RequestData.get());
        // Counted before the action, so only a task completed after it ends the wait.
        long done = pool.getCompletedTaskCount();
        action.run();
        await(() -> pool.getCompletedTaskCount() > done);
        // Runs whatever the finished task posted to the main thread, so its answer has been
        // handled on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a schedule on the server as user, answering its page index. */
    protected int addSchedule(int user, String title, int category, Calendar start, String lang) {
        Map<String, String> q = new HashMap<>();
        q.put("userIndex", String.valueOf(user));
        q.put("userName", "user" + user);
        q.put("artistID", String.valueOf(ARTIST));
        q.put("lang", lang);
        q.put("title", title);
        q.put("category", String.valueOf(category));
        q.put("timeType", "2");
        q.put("startTime", String.valueOf(start.getTimeInMillis()));
        // The end is one hour after the start: 3,600,000 ms.
        q.put("endTime", String.valueOf(start.getTimeInMillis() + 3600000));
        @SuppressWarnings("unchecked")
        Map<String, Object> dto = (Map<String, Object>) server.answer("/schedule/add", q).get("scheduleDTO");
        return (Integer) dto.get("pageIndex");
    }
}
