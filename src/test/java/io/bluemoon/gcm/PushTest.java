package io.bluemoon.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.ServerTest;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.schedule.Fm_DaySchedule;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.gcm.noti.PopupScheduleRegisterdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification push(String pageIndex, int ringerMode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "ScheduleRegisted")
                .putExtra("pageIndex", pageIndex).putExtra("artistID", ARTIST).putExtra("title", "Live");
        new GcmReceiver().onReceive(app, intent);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1200);
    }

    /** Opens what the intent starts, as the host would, and waits for the schedule's page. */
    private EachStarActivity open(Intent intent) {
        EachStarActivity activity = Robolectric.buildActivity(EachStarActivity.class, intent).setup().get();
        await(() -> activity.getFragment(Fm_DaySchedule.class) != null && ((Fm_DaySchedule) activity.getFragment(Fm_DaySchedule.class)).scheduleDTO.title != null);
        return activity;
    }

    @Test
    public void notificationOpensTheScheduleAndMarksTheAlarmRead() {
        int page = addSchedule(1, "Live", 2, Calendar.getInstance(), "en");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        EachStarActivity live = open(EachStarActivity.getStartActivityWithShowScheduleIntent(app, null, page, true, false));
        Notification notification = push(String.valueOf(page), AudioManager.RINGER_MODE_NORMAL);
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
        assertEquals("1", ((TextView) live.findViewById(R.id.tvAlarmCount)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        EachStarActivity activity = open(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(0, DBHandler.getInstance().getUnreadPushedAlarmCount());
        activity.onBackPressed();
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0 && activity.fm_EachStarMain.isResumed());
    }

    @Test
    public void screenOffShowsThePopupWhoseButtonOpensTheSchedule() {
        int page = addSchedule(1, "Live", 2, Calendar.getInstance(), "en");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertEquals(Notification.DEFAULT_VIBRATE, push(String.valueOf(page), AudioManager.RINGER_MODE_VIBRATE).defaults);
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<PopupScheduleRegisterdActivity> controller = Robolectric.buildActivity(PopupScheduleRegisterdActivity.class, popupIntent).setup();
        PopupScheduleRegisterdActivity popup = controller.get();
        assertEquals("Your schedule Live was registered", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        // a push while the popup is up shows it again, whatever the screen
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        assertEquals(0, push(String.valueOf(page), AudioManager.RINGER_MODE_SILENT).defaults);
        assertEquals(PopupScheduleRegisterdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        popup.findViewById(R.id.butShow).performClick();
        controller.pause();
        open(shadowOf(popup).getNextStartedActivity());
    }

    @Test
    public void messageWithoutPageIndexDoesNothing() {
        assertNull(push(null, AudioManager.RINGER_MODE_NORMAL));
        assertEquals(0, DBHandler.getInstance().getUnreadPushedAlarmCount());
    }
}
