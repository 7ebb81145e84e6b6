package io.bluemoon.activity.schedule;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import io.bluemoon.base.FandomBaseActivity;

/** The month pages of the calendar: position 0 is January of VALID_MIN_YEAR, 12 a year. */
public class ScheduleVpAdapter extends PagerAdapter {
    private final Fm_ScheduleCalendar fm;

    public ScheduleVpAdapter(Fm_ScheduleCalendar fm, FandomBaseActivity activity) {
        this.fm = fm;
    }

    @Override
    public int getCount() {
        return fm.convertCalendarToPosition(fm.VALID_MAX_YEAR, 11) + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
