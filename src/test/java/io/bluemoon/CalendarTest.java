package io.bluemoon;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.ScheduleListActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class CalendarTest extends ServerTest {
    private ScheduleListActivity start() {
        Intent intent = new Intent().putExtra(FandomInfoBaseDTO.CLASS_NAME, new FandomInfoBaseDTO(ARTIST, "Artist"));
        ActivityController<ScheduleListActivity> c = Robolectric.buildActivity(ScheduleListActivity.class, intent).setup();
        return c.get();
    }

    @Test
    public void monthShowsCategoriesOfItsDays() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 15);
        addSchedule(1, "Concert", 2, day, "en");
        ScheduleListActivity activity = start();
        final GridView grid = (GridView) activity.findViewById(R.id.gvMonthCalendar);
        await(() -> activity.findViewById(R.id.rlCalendarStatus).getVisibility() == View.GONE);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        int first = day.getActualMinimum(Calendar.DAY_OF_MONTH);
        Calendar firstDay = (Calendar) day.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        int position = firstDay.get(Calendar.DAY_OF_WEEK) - 1 + 14;
        LinearLayout cell = (LinearLayout) grid.getAdapter().getView(position, null, grid);
        assertEquals("15", ((TextView) cell.getChildAt(0)).getText().toString());
        assertEquals("Concert", ((TextView) cell.getChildAt(1)).getText().toString());
    }
}
