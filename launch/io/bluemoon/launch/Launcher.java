/*
 * Signs in the user named by fandom.user by writing the preference keys MainUserCtrl reads, opens
 * the schedule list for artist fandom.artist (77 when unset), lets the main looper drain, then
 * lays the window out at phone size and prints its visible texts to standard output.
 */
package io.bluemoon.launch;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.bluemoon.activity.schedule.ScheduleListActivity;
import io.bluemoon.base.FandomApplication;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part: signs in the user given by -Dfandom.user (a sign-in's preferences),
 * starts ScheduleListActivity for artist -Dfandom.artist and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        String user = System.getProperty("fandom.user");
        if (user != null) {
            // Stored as text; MainUserCtrl parses it with Integer.parseInt, so it must be a whole
            // number, and 0 reads as signed out.
            CommonUtil.setSharedPreferences(FandomApplication.get(), "userIndex", user);
            CommonUtil.setSharedPreferences(FandomApplication.get(), "userName", "user" + user);
        }
        int artist = Integer.getInteger("fandom.artist", 77);
        Intent intent = new Intent().putExtra(FandomInfoBaseDTO.CLASS_NAME, new FandomInfoBaseDTO(artist, "Artist"));
        ScheduleListActivity activity = Robolectric.buildActivity(ScheduleListActivity.class, intent).setup().get();
        // 100 rounds of running queued main-thread tasks with 20 ms pauses give posted work about
        // two seconds to land.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // A layout pass lets adapter-backed views create their rows before the tree is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder screen = new StringBuilder("Screen: " + activity.getTitle() + "\n");
        print(root, screen);
        System.out.println(screen);
    }

    /** Each shown text, a cell's texts on one line. */
    private static void print(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts that share a parent end with " | ", and the parent adds the newline, so "10:00"
        // and "Concert" in one row print as "10:00 | Concert | " on one line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(v.getParent() instanceof ViewGroup && ((ViewGroup) v.getParent()).getChildCount() > 1 ? " | " : "\n");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
            if (((ViewGroup) v).getChildCount() > 1) {
                out.append('\n');
            }
        }
    }
}
